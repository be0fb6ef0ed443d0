/*
 * Schedules Runnables on a shared three-thread scheduled pool, either once or repeating every 24
 * hours. Start times come from a clock time today ("HH:mm:ss") or from a full "yyyy-MM-dd
 * HH:mm:ss" string, and a start time that has already passed is moved one day later. executeTask
 * returns its future so a caller can cancel the task.
 */
package com.velrizo.godbox.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {
	/**
	 * Shared by every scheduling method, so at most three tasks run at once.
	 */
	static ScheduledExecutorService executor = Executors.newScheduledThreadPool(3);
	static ScheduledFuture<?> scheduledFuture;
	/**
	 * 在设置的时间执行固定时间为天安排一个周期性的任务
	 * initDelay 为第一次执行的间隔时间
	 * return 返回任务对象 需要时可以停止此任务的执行
	 */
	public static ScheduledFuture<?> executeTask(Runnable command,long initDelay){
		if(executor == null){
			executor = Executors.newScheduledThreadPool(3);
		}
		long period = 24L * 60L * 60L * 1000L ;
		// One day is added, e.g. a time one hour past gives -3,600,000 + 86,400,000 = 82,800,000
		// ms, which is that time tomorrow.
		if(initDelay <= 0) initDelay = initDelay + period;
		return executor.scheduleAtFixedRate(command, initDelay, period, TimeUnit.MILLISECONDS);
	}
	public static void executeUpdateAuto(Runnable collectionCommand,Runnable transferCommand){

		// Both start times are computed relative to today.
		long collectionDiff = getTimeMillis("22:00:00") - System.currentTimeMillis();
		executeTask(collectionCommand, collectionDiff);
		
		long transferDiff = getTimeMillis("22:38:00") - System.currentTimeMillis();
		executeTask(transferCommand, transferDiff);
	}
	
	/**
	 * 在指定的（相对于当前时间 分钟）时间执行一次性任务
	 * dTime 为延迟的分钟数
	 */
	public static void executeDelayed(Runnable command,int dTime){

		// Minutes are converted to milliseconds in int arithmetic, so dTime must stay at or below
		// 35,791 to avoid overflow.
		long delay = 1000 * 60 * dTime ;
		executor.schedule(command, delay, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 指定时间每天执行任务
	 */
	public static void executeRate(Runnable command,String date){

		long period = 24L * 60L * 60L * 1000L ;
		long initDelay = getTimeMillis(date) - System.currentTimeMillis();
		if(initDelay <= 0) initDelay = initDelay + period;
		executor.scheduleAtFixedRate(command, initDelay, period, TimeUnit.MILLISECONDS);
	}
	/**
	 * 指定时间执行任务
	 * executeDelayed for example:executeDelayed(Runnable runnable,"2014-02-11 11:02:00");
	 * 当指定时间已经过去 设置延迟一天 执行
	 * String date 格式:2014-02-11 11:02:00 注意：两位数字一定要把0补齐
	 */
	public static void executeDelayed(Runnable command,String date){


		long period = 24L * 60L * 60L * 1000L ;
		// Only one day is added, so a date more than a day in the past still gives a non-positive
		// delay.
		long initDelay =  getTimeStrMillis(date) - System.currentTimeMillis();
		if(initDelay <= 0) initDelay = initDelay + period;
		executor.schedule(command, initDelay, TimeUnit.MILLISECONDS);
	}
	
	   
	/**
	 * 获取当天指定时间的毫秒数
	 * @param time "HH:mm:ss"
	 */
	private static long getTimeMillis(String time) {
	    try {
	        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) ;
	        DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) ;
	        // Today's date is formatted and the given time appended, then parsed as a full
	        // timestamp.
	        Date curDate = dateFormat.parse(dayFormat.format(new Date()) + " " + time);
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(curDate);
	        return calendar.getTimeInMillis();
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    // A parse failure returns 0, which turns every delay computed from it into a large
	    // negative number.
	    return 0;
	}
	
	private static long getTimeStrMillis(String date) {
	    try {
	        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) ;
	        Date curDate = dateFormat.parse(date);
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(curDate);
	        return calendar.getTimeInMillis();
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return 0;
	}
}
