/*
 * Defers FragmentManager work until the host lifecycle is resumed. Callers pass PendingTransaction
 * lambdas to addTransaction. Each one is queued and runs at once if the state is at least RESUMED;
 * otherwise it waits until the ON_RESUME event drains the queue in arrival order. The host must
 * register the instance as a lifecycle observer, as BaseActivity does, or the deferred ones never
 * run.
 */
package com.elrelin.videodownloaderforfb.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.fragment.app.FragmentManager;

import java.util.Stack;

public class SafeTransaction implements LifecycleObserver{

    private final Lifecycle lifecycle;
    private final FragmentManager fragmentManager;
    private final Stack<PendingTransaction> pendingTransactions;

    private SafeTransaction(Lifecycle lifecycle, FragmentManager fragmentManager) {
        this.lifecycle = lifecycle;
        this.fragmentManager = fragmentManager;
        this.pendingTransactions = new Stack<>();
    }

    public static SafeTransaction create(Lifecycle lifecycle, FragmentManager fragmentManager){
        return new SafeTransaction(lifecycle, fragmentManager);
    }

    /**
     * Synchronized on this instance so only one drain runs at a time and each queued transaction
     * is removed and applied once.
     */
    private synchronized void executePending() {
        // Taken from the bottom of the stack, so transactions queued while not resumed run in the
        // order they were queued.
        while (pendingTransactions.size() != 0) {
            PendingTransaction transaction = pendingTransactions.remove(0);
            transaction.apply(fragmentManager);
        }
    }

    private void enqueue(PendingTransaction pendingTransaction){
        pendingTransactions.add(pendingTransaction);
        // When the host is resumed, this drain runs the new transaction together with anything
        // still queued ahead of it.
        if(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) executePending();
    }

    public void addTransaction(PendingTransaction pendingTransaction){
        enqueue(pendingTransaction);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onReadyToDoPendingTransactions() {
        executePending();
    }

    @FunctionalInterface
    public interface PendingTransaction {
        void apply(FragmentManager fragmentManager);
    }
}
