package ch.abacus.ulc.shared;

import ch.abacus.java.annotation.Reviewed;

import javax.annotation.concurrent.ThreadSafe;

/**
 * This class implements a reentrant lock counter.
 */
@Reviewed("CR-ATK-184")
@ThreadSafe
public class ReentrantState
{
	private int mCounter;

	/**
	 * When false, releasing an unlocked state is ignored instead of throwing.
	 */
	private boolean mThrowExceptionOnUnderFlow;

	private ReentrantState(int initialCount, boolean throwExceptionOnUnderFlow)
	{
		this.mCounter = initialCount;
		this.mThrowExceptionOnUnderFlow = throwExceptionOnUnderFlow;
	}

	private ReentrantState(int initialCount)
	{
		this(initialCount, true);
	}

	public synchronized void lock()
	{
		// Keeps the int counter from wrapping past Integer.MAX_VALUE to a negative value.
		if (this.mCounter >= Integer.MAX_VALUE)
		{
			throw new IllegalStateException("Too many locks!");
		}
		this.mCounter ++;
	}

	public synchronized void release()
	{
		// The counter never drops below zero, so surplus releases either throw or do nothing.
		if (this.mCounter <= 0)
		{
			if (this.mThrowExceptionOnUnderFlow)
			{
				throw new IllegalStateException("It's not locked!");
			}
		}
		else
		{
			this.mCounter --;
		}
	}

	public synchronized boolean isLocked()
	{
		// Locked as long as calls to lock outnumber the accepted calls to release.
		return this.mCounter > 0;
	}

	public synchronized int getDepth()
	{
		return this.mCounter;
	}

	/**
	 * Creates a fresh instance which is not locked
	 * @return fresh instance
	 */
	public static ReentrantState create() {
		return new ReentrantState(0);
	}

	/**
	 * Creates a fresh instance which is not locked and does not throw
	 * on underflow.
	 * @return fresh instance
	 */
	public static ReentrantState createLenient()
	{
		return new ReentrantState(0, false);
	}

}
