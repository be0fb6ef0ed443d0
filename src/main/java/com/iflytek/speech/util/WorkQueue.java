/*
 * FIFO queue whose methods all lock the instance. Items are added at the tail. A consumer either
 * blocks in getWork, or peeks with readWork and then drops the head with remove, as TtsUtil's
 * worker does.
 */
package com.iflytek.speech.util;

import java.util.LinkedList;

public class WorkQueue <E extends Object> {  
    private LinkedList<E> queue_; 
    public WorkQueue(){    
        queue_=new LinkedList<E>();
    }
    
    //将一项任务放入队列尾部，如果有线程正在等待，则通知该线程   
    public synchronized void addWork(E work){   
        // The notify wakes one thread waiting in getWork.
        queue_.addLast(work);   
        //唤醒（Notify）线程所有等待对象中的一个
        notify();   
    }

    /*   
     * 从队列头部获取工作，如果当前没有可用项，则无限等待，直到有数据可返回。   
     * 从getWork方法可以看出，任务的执行是严格按照FIFO顺序进行的，比较公平。   
     */    
    public synchronized E getWork() throws InterruptedException{   
        // The loop rechecks after waking, in case another consumer took the item first.
        while(queue_.isEmpty()){   
            wait();   
        }        
        return queue_.removeFirst();   
    }
    //读取队列头部一项工作，保留在队列中，当前没有则返回null
    public synchronized E readWork() throws InterruptedException{   
    	 // Null means empty, but addWork accepts null, so a queued null also reads as null.
    	 if(queue_.isEmpty()){   
             return null;
         }
        return queue_.getFirst();   
    } 
    //移除 队列头部一项工作，有返回true,没有返回false
    public synchronized boolean remove() {  
        // The lock covers only this call, so a readWork followed by remove acts as one step only
        // with a single consumer.
        if (!queue_.isEmpty()) {   
        	queue_.removeFirst();  
            return true;   
        }   
        else {   
             return false;   
       }   
     }

    //全部清空
    public synchronized boolean removeAll() {  
        // Returns whether anything was cleared.
        if(!queue_.isEmpty()){   
        	queue_.clear();   
            return true;   
        }   
        else {   
             return false;   
      }   
    }
}
