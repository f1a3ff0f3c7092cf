/*
 * Runs queued IMTask objects one at a time on this thread. Producers call addTask to append to a
 * first-in, first-out list, and run keeps asking operate for the head of that list, waiting on
 * this object's monitor while the list is empty. Every queue change goes through the synchronized
 * operate, so adding, taking, filtering and stopping share one lock and one wait/notify condition.
 * For each task taken, run hands it the shared value, gets a per-task parameter from the subclass,
 * executes the task and then passes that parameter to closeParam. Stopping empties the queue, so
 * queued tasks are dropped rather than run.
 */
package com.norrovel.dating.message.im.Task;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class IMTaskThread<T> extends Thread
{

    private static final int IM_ADD_TASK = 0;
    private static final int IM_EXEC_TASK = 1;
    private static final int IM_ClEAR_TASK = 2;
    private static final int IM_STOP_THREAD = 3;
    private static final int IM_ClEAR_TASK_CLASS = 4;
    /**
     * The head is the next task to run and the tail is the newest one added. Callers that change
     * this public list directly do so without the lock that operate holds.
     */
    public LinkedList<IMTask> mTaskQuene = new LinkedList<IMTask>();
    /**
     * Condition of the run loop. Only the stop option sets it to false, and the loop then exits at
     * the start of its next pass.
     */
    private boolean mFlag = true;

    /**
     * Called once per task, after setParam. Its result goes to execute and then to closeParam once
     * execute returns normally.
     */
    protected abstract T getParam();

    protected abstract Object getSharedParam();

    protected abstract void closeParam(T param);

    public void addTask(IMTask task) throws InterruptedException
    {
        operate(task, IM_ADD_TASK, null);
    }

    /**
     * Single locked entry point, with targetOption choosing the action. Only the execute option
     * with a non-empty queue returns a task; every other path returns null. On an empty queue the
     * execute option waits and then returns null even if a task has arrived, so run loops,
     * rechecks mFlag and asks again.
     */
    private synchronized IMTask operate(IMTask task, int targetOption, Class<?> cls) throws InterruptedException
    {
        switch (targetOption)
        {
            case IM_ADD_TASK:
                if (task != null)
                {
                    mTaskQuene.addLast(task);
                    // Wakes a thread blocked in the execute case so it can take this task.
                    notify();//可运行线程集中的一个
                }
                break;

            case IM_EXEC_TASK:
                if (mTaskQuene.size() != 0)
                {
                    return mTaskQuene.removeFirst();
                } else
                {

                    // wait releases the lock, so addTask and stopTaskThread can enter operate
                    // while the worker is blocked here.
                    wait();//等待条件改变
                }
                break;

            case IM_ClEAR_TASK:
                mTaskQuene.clear();
                break;

            case IM_STOP_THREAD:
                mTaskQuene.clear();
                mFlag = false;
                // Without this notify, a worker blocked on an empty queue would never wake to see
                // mFlag cleared.
                notify();
                break;
            case IM_ClEAR_TASK_CLASS:
                // A null class removes nothing. isInstance also matches subclasses of cls, and
                // removing through the iterator avoids a ConcurrentModificationException during
                // the walk.
                if (cls != null)
                {
                    Iterator<IMTask> it = mTaskQuene.iterator();
                    while (it.hasNext())
                    {
                        IMTask msg = it.next();
                        if (cls.isInstance(msg))
                        {
                            it.remove();
                        }
                    }
                }
                break;
        }
        return null;
    }

    public void clearTask(Class<?> cls) throws InterruptedException
    {
        operate(null, IM_ClEAR_TASK_CLASS, cls);
    }


    public void stopTaskThread() throws InterruptedException
    {
        operate(null, IM_STOP_THREAD, null);
    }

    @Override
    public void run()
    {
        while (mFlag)
        {
            try
            {
                // A null result means the queue was empty and the wait has ended, not that a task
                // ran.
                IMTask task = operate(null, IM_EXEC_TASK, null);
                if (task != null)
                {
                    // The shared value is set before getParam is called, so both are in place when
                    // execute runs.
                    task.setParam(getSharedParam());
                    T t = getParam();
                    task.execute(t);
                    closeParam(t);
                }
            } catch (InterruptedException e)
            {


                e.printStackTrace();
            }

        }
    }


}
