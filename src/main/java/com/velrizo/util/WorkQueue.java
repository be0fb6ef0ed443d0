/*
 * Unbounded first-in first-out queue whose methods all synchronize on the queue object. addWork
 * appends an item and wakes one waiting thread, and getWork blocks until an item exists. The read
 * and remove methods return null or false at once on an empty queue.
 */
package com.velrizo.util;

import java.util.LinkedList;

/**
 * 任务队列管理
 */
public class WorkQueue<E>{

    private LinkedList<E> queue = new LinkedList<E>();

    public synchronized void addWork(E work) {

        this.queue.addLast(work);
        this.notify();

    }

    public synchronized E getWork() throws InterruptedException {

        // 如果列表为空，就等待addWork方法来唤醒
        while (queue.isEmpty()) {
            wait();
        }
        return queue.removeFirst();

    }

    /*
     * 取得第一条工作队列，并不清除
     */
    public synchronized E readWork() throws InterruptedException {

        if (queue.isEmpty()) {
            return null;
        }

        return queue.getFirst();
    }

    /*
     * 删除第一条工作队列
     */
    public synchronized E removeWork() throws InterruptedException {

        if (queue.isEmpty()) {
            return null;
        }

        return queue.removeFirst();
    }

    public synchronized boolean remove() throws InterruptedException {

        if (queue.isEmpty()) {
            return false;
        }
        queue.removeFirst();

        return true;
    }

    /*
     * 删除所有的队列
     */
    public synchronized boolean removeAll() throws InterruptedException {

        if (queue.isEmpty()) {
            return false;
        }
        queue.clear();

        return true;
    }


}
