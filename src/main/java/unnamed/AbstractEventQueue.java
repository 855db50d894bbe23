/*
 * Implements a scheduler that keeps four queues of tasks and requests plus three listener lists,
 * and drains the queues on whichever thread calls processQueues. Producers call postTask,
 * postRequest, postDeferredRequest or postFinishedRequest. Each appends under the taskQueue
 * monitor and then wakes threads waiting on lock. processQueues takes one item per pass in a fixed
 * priority, runs it outside the monitor, and re-queues items that report they were not handled
 * once the loop ends. The running, stopped and finished flags steer shutdown, listener
 * notification and when the drain loop exits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * Subclasses inherit the queue machinery; shutdown hands off to terminate, and
 * canProcessImmediately can be overridden to route items into the deferred collections instead.
 */
public abstract class AbstractEventQueue implements Scheduler {

    private final ListenerList<MessageListener> messageListeners = new ListenerList<>();

    private final ListenerList<StateListener> stateListeners = new ListenerList<>();

    private final ListenerList<ProcessListener> processListeners = new ListenerList<>();

    /**
     * Set only through setRunning; shutdown checks it before calling terminate.
     */
    private boolean running;

    /**
     * Set once by stop and never cleared here; while true, processQueues takes items only from
     * finishedQueue.
     */
    private boolean stopped;

    /**
     * Set once by finish; it ends processQueues at its next check.
     */
    private boolean finished;

    /**
     * Besides holding tasks, this deque's monitor guards all four queues, so every queue access
     * synchronizes on it.
     */
    private final Deque<Task> taskQueue = new LinkedList<>();

    private final Deque<Request> readyQueue = new LinkedList<>();

    /**
     * Runs of adjacent equal requests are collapsed to one when taken.
     */
    private final Deque<Request> deferredQueue = new LinkedList<>();

    /**
     * Checked first on each pass and still drained after stop.
     */
    private final Deque<Request> finishedQueue = new LinkedList<>();

    /**
     * Used only for wait/notify, so threads waiting for work never hold the queue monitor.
     */
    protected final Object lock = new Object();

    /**
     * Filled by processQueues when canProcessImmediately is false and emptied by flushDeferred;
     * not synchronized, so both must run on the same thread.
     */
    private final Collection<Task> deferredTasks = new ArrayList<>();

    private final Collection<Request> deferredRequests = new ArrayList<>();

    /**
     * Built in the static block; processQueues compares task names with entry 0 and request names
     * with entry 1.
     */
    private static final String[] table;

    static {
        // Cuts data into segments: the first is bucketSize characters long, and the character
        // after each segment gives the next segment's length. Each segment goes through unmask and
        // then decode with key 106.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int length = "".length();
        int bucketSize = 16;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(106, unmask(data.substring(position, position + bucketSize)));
            if ((position += bucketSize) >= length) {
                break;
            }
            bucketSize = data.charAt(position);
        }
        table = strings;
    }

    @Override
    public void addStateListener(StateListener listener) {
        this.stateListeners.add(listener);
    }

    @Override
    public void removeStateListener(StateListener listener) {
        this.stateListeners.remove(listener);
    }

    /**
     * Listeners run in getListeners order on the calling thread; an exception from one skips the
     * rest. The other fire methods below follow the same pattern.
     */
    @Override
    public void fireStateChanged(Event event) {
        for (StateListener listener : this.stateListeners.getListeners()) {
            listener.stateChanged(event);
        }
    }

    @Override
    public void fireStateCleared(Event event) {
        for (StateListener listener : this.stateListeners.getListeners()) {
            listener.stateCleared(event);
        }
    }

    @Override
    public void fireStateUpdated(Event event) {
        for (StateListener listener : this.stateListeners.getListeners()) {
            listener.stateUpdated(event);
        }
    }

    @Override
    public void fireStateEntered(Event event) {
        for (StateListener listener : this.stateListeners.getListeners()) {
            listener.stateEntered(event);
        }
    }

    @Override
    public void fireStateExited(Event event) {
        for (StateListener listener : this.stateListeners.getListeners()) {
            listener.stateExited(event);
        }
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        this.messageListeners.add(listener);
    }

    @Override
    public void removeMessageListener(MessageListener listener) {
        this.messageListeners.remove(listener);
    }

    @Override
    public void fireMessage(Message message) {
        for (MessageListener listener : this.messageListeners.getListeners()) {
            listener.messageReceived(message);
        }
    }

    @Override
    public void shutdown() {
        // Does nothing unless setRunning(true) was called first.
        if (!this.running) {
            return;
        }
        this.terminate();
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void addProcessListener(ProcessListener listener) {
        this.processListeners.add(listener);
    }

    @Override
    public void removeProcessListener(ProcessListener listener) {
        this.processListeners.remove(listener);
    }

    /**
     * Skipped entirely after stop. With pendingOnly true, only listeners whose isPending returns
     * true are handled. One Context wrapping this queue and the debug context is built on the
     * first qualifying listener and shared with the later ones, so none is built when no listener
     * qualifies.
     */
    public void notifyProcessListeners(boolean pendingOnly, DebugContext context) {
        if (this.stopped) {
            return;
        }

        List<ProcessListener> listeners = this.processListeners.getListeners();
        if (listeners.isEmpty()) {
            return;
        }

        Context event = null;
        for (ProcessListener listener : listeners) {

            if (pendingOnly && !listener.isPending()) {
                continue;
            }

            if (event == null) {
                event = new Context(this, context);
            }

            listener.handle(event);
        }
    }

    /**
     * Returns true at the first pending listener; unlike notifyProcessListeners it ignores the
     * stopped flag.
     */
    public boolean hasPendingListeners() {
        List<ProcessListener> listeners = this.processListeners.getListeners();
        if (listeners.isEmpty()) {
            return false;
        }
        for (ProcessListener listener : listeners) {

            if (listener.isPending()) {
                return true;
            }
        }

        return false;
    }

    public void stop() {
        this.stopped = true;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    protected boolean isFinished() {
        return this.finished;
    }

    protected void finish() {
        this.finished = true;
    }

    /**
     * Notifying after leaving the queue monitor means a producer never holds both monitors at
     * once.
     */
    @Override
    public void postTask(Task task) {
        synchronized (this.taskQueue) {
            this.taskQueue.add(task);
        }
        this.wakeWaiters();
    }

    /**
     * Goes to readyQueue but synchronizes on taskQueue, the shared monitor for all queues.
     */
    @Override
    public void postRequest(Request request) {
        synchronized (this.taskQueue) {
            this.readyQueue.add(request);
        }
        this.wakeWaiters();
    }

    @Override
    public void postDeferredRequest(Request request) {
        synchronized (this.taskQueue) {
            this.deferredQueue.add(request);
        }
        this.wakeWaiters();
    }

    protected void postFinishedRequest(Request request) {
        synchronized (this.taskQueue) {
            this.finishedQueue.add(request);
        }
        this.wakeWaiters();
    }

    /**
     * Any thread waiting for posted work must wait on lock for this to wake it.
     */
    protected void wakeWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    /**
     * Loops until finish is called or a pass finds nothing it may take. Each pass removes at most
     * one item under the monitor and runs it after releasing the monitor, so producers can post
     * while an item runs.
     */
    public void processQueues(DebugContext context) {
        List<Task> deferredReady = null;
        List<Request> unprocessedRequests = null;
        while (!this.isFinished()) {
            Task task = null;
            Request request = null;

            synchronized (this.taskQueue) {
                // Priority order: finished requests, then ready requests, then tasks, then
                // deferred requests. After stop, only finished requests are taken.
                if (!this.finishedQueue.isEmpty()) {
                    request = this.finishedQueue.remove();

                } else if (!this.isStopped() && !this.readyQueue.isEmpty()) {
                    request = this.readyQueue.remove();

                } else if (!this.isStopped() && context != null && !this.taskQueue.isEmpty()) {
                    task = this.taskQueue.remove();

                } else if (!this.isStopped() && !this.deferredQueue.isEmpty()) {
                    request = this.deferredQueue.remove();

                    // Drops adjacent equal copies. For example, posting the same request three
                    // times in a row runs it once, while A, B, A keeps both copies of A.
                    while (request.equals(this.deferredQueue.peek())) {
                        this.deferredQueue.remove();
                    }
                }
            }

            // If finish happened while the queues were read, the loop ends here and the item
            // already removed is not run.
            if (this.isFinished()) {
                break;
            }


            if (task != null) {
                if (this.canProcessImmediately()) {
                    // When stopped, a task whose name differs from entry 0 counts as handled
                    // without running. Otherwise execute decides, and false marks the task for
                    // re-queueing.
                    boolean process = this.isStopped() && !task.toString().equals(table[0]);
                    process = process || task.execute(context);

                    // Unhandled tasks are collected, not re-queued at once; otherwise the next
                    // pass would take the same task again and spin.
                    if (!process) {
                        if (deferredReady == null) {
                            deferredReady = new ArrayList<>();
                        }
                        deferredReady.add(task);
                    }
                    continue;
                }

                this.deferredTasks.add(task);

                continue;
            }

            // Nothing was taken, so the queues offer no eligible work and the loop ends.
            if (request == null) {
                break;
            }


            if (this.canProcessImmediately()) {
                // Same rule as for tasks, using entry 1 and request.execute().
                boolean process = this.isStopped() && !request.toString().equals(table[1]);
                process = process || request.execute();

                if (!process) {
                    if (unprocessedRequests == null) {
                        unprocessedRequests = new ArrayList<>();
                    }
                    unprocessedRequests.add(request);
                }
                continue;
            }

            this.deferredRequests.add(request);
        }


        // Re-queues unhandled items at the tail under the monitor, keeping their relative order.
        if (deferredReady != null) {
            synchronized (this.taskQueue) {
                this.taskQueue.addAll(deferredReady);
            }
        }

        if (unprocessedRequests != null) {
            synchronized (this.taskQueue) {
                this.readyQueue.addAll(unprocessedRequests);
            }
        }
    }

    /**
     * Always true here, so by default every taken item runs at once and the deferred collections
     * stay empty.
     */
    public boolean canProcessImmediately() {
        return true;
    }

    /**
     * Runs at most one finished request while holding the queue monitor, so producers block until
     * it returns; its result is ignored.
     */
    protected void processFinishedRequest() {
        synchronized (this.taskQueue) {
            if (!this.finishedQueue.isEmpty()) {
                Request request = this.finishedQueue.remove();
                request.execute();
            }
        }
    }

    /**
     * Runs deferred requests before deferred tasks, and each exactly once whatever it returns; the
     * collections are cleared afterwards.
     */
    protected void flushDeferred(DebugContext context) {

        for (Request request : this.deferredRequests) {
            request.execute();
        }
        this.deferredRequests.clear();


        for (Task task : this.deferredTasks) {
            task.execute(context);
        }
        this.deferredTasks.clear();
    }

    /**
     * Reads the queues without the monitor, so the answer is only a snapshot while producers are
     * active.
     */
    protected boolean areQueuesEmpty() {
        return this.taskQueue.isEmpty() && this.finishedQueue.isEmpty()
                &&
                this.readyQueue.isEmpty() && this.deferredQueue.isEmpty();
    }

    private static char[] unmask(String segment) {
        char[] buff = segment.toCharArray();
        // Only a one-character segment has its character XORed with 0x70; an empty segment would
        // throw ArrayIndexOutOfBoundsException here.
        if (buff.length < 2) {
            buff[0] ^= 0x70;
        }
        return buff;
    }

    // XORs each character with the key and a position-dependent value
    private static String decode(int pad, char[] buff) {
        int idx = 0;
        while (buff.length > idx) {
            // The seven-value cycle means position 7 uses the same value as position 0.
            int mod = idx % 7;
            buff[idx] ^= pad ^ (mod == 0 ? 35 : mod == 1 ? 72 : mod == 2 ? 52 : mod == 3 ? 113 : mod == 4 ? 99 : mod == 5 ? 23 : 112);
            ++idx;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(buff).intern();
    }
}
