/*
 * Tracks which smart-card readers currently hold a card and runs registered Runnables when that
 * set changes. One shared instance comes from getDefault. getPresentTerminals or addListener
 * starts a single background thread that takes a snapshot, then loops: it waits up to one second
 * for a reader change, lists again, and publishes a new list and notifies listeners when the size
 * or any element differs. Each published list is replaced as a whole and is never edited
 * afterwards. The loop runs until its thread is interrupted.
 */
package ch.abacus.ulc.shared.auth;

import ch.abacus.java.concurrent.DefaultThreadFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

public final class CardTerminalScanner
{
	private static final Logger LOG = Logger.getLogger(CardTerminalScanner.class.getName());
	/**
	 * Created lazily by double-checked locking in getDefault. It is volatile so other threads see
	 * the fully constructed instance.
	 */
	private static volatile CardTerminalScanner mDEFAULT;
	private static final Object DEFAULT_MUTEX = new Object();

	private final TerminalFactory mTerminalFactory;
	/**
	 * Null until the first listing. Every change installs a fresh list rather than editing the one
	 * already handed out.
	 */
	private volatile ArrayList<CardTerminalInfo> mPresentTerminals;
	private final ConcurrentLinkedQueue<Runnable> mListeners = new ConcurrentLinkedQueue<Runnable>();
	/**
	 * Holds the thread running the loop, or null. The compare-and-set in start lets only one
	 * thread run the loop at a time.
	 */
	private final AtomicReference<Thread> mScannerThread = new AtomicReference<Thread>();

	/**
	 * Single thread which waits for smartcard changes and notifies listeners.
	 */
	private CardTerminalScanner()
	{
		mTerminalFactory = TerminalFactory.getDefault();
	}

	/**
	 * Add a list of the currently present terminals to the given container
	 * 
	 * @param terminalInfos
	 * @return the number of terminals added.
	 */
	private int list(Collection<CardTerminalInfo> terminalInfos)
	{
		List<CardTerminal> terminals;
		try
		{
			terminals = mTerminalFactory.terminals().list();
		}
		catch(CardException e)
		{
			LOG.log(Level.WARNING, "listTerminals", e);
			return 0;
		}
		int count = 0;
		// Counts every listed terminal, including empty ones and ones that fail, so a card's slot
		// index stays its reader's position in the list.
		int slotIndex = 0;
		for(CardTerminal ct : terminals)
		{
			try
			{
				if(ct.isCardPresent())
				{
					// Connects with any available protocol to read the card's ATR.
					Card card = ct.connect("*");
					ATR atr = card.getATR();
					terminalInfos.add(new CardTerminalInfo(ct.getName(), slotIndex, atr.getBytes()));
					count++;
				}
			}
			catch(CardException e)
			{
				// A reader that throws is logged and left out of the result, but it still uses up
				// a slot index.
				LOG.log(Level.WARNING, ct.getName(), e);
			}
			slotIndex++;
		}
		return count;
	}

	/**
	 * Main method of the scanner. Run this only from a thread which is exclusively assiged to this task.
	 */
	private void run()
	{
		ArrayList<CardTerminalInfo> presentTerminals = new ArrayList<CardTerminalInfo>();
		list(presentTerminals);
		mPresentTerminals = presentTerminals;
		while(!Thread.currentThread().isInterrupted())
		{
			try
			{
				// Returns after the one-second timeout at the latest, so the loop re-checks the
				// interrupt flag and lists again at least once a second even when nothing changes.
				mTerminalFactory.terminals().waitForChange(1000);
			}
			catch(CardException e)
			{
				LOG.log(Level.WARNING, "waitForChange", e);
				// Do not spoil CPU in this case.
				try
				{
					Thread.sleep(10 * 1000);
				}
				catch(InterruptedException e1)
				{
					// Restores the interrupt flag so that the while condition ends the loop.
					Thread.currentThread().interrupt();
				}
			}
			ArrayList<CardTerminalInfo> newPresentTerminals = new ArrayList<CardTerminalInfo>();
			list(newPresentTerminals);
			// Lists are compared position by position, so the same cards in a different order also
			// count as a change. Example: old [A, B] and new [A, C] have the same size, index 1
			// differs, and listeners fire once.
			if(newPresentTerminals.size() != presentTerminals.size())
			{
				presentTerminals = newPresentTerminals;
				mPresentTerminals = presentTerminals;
				fireChanged();
			}
			else
			{
				// Compare them
				for(int i = 0; i < newPresentTerminals.size(); i++)
				{
					CardTerminalInfo n = newPresentTerminals.get(i);
					CardTerminalInfo p = presentTerminals.get(i);
					if(!n.equals(p))
					{
						presentTerminals = newPresentTerminals;
						mPresentTerminals = presentTerminals;
						fireChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Start the scanner if it is not already running. This method makes
	 * sure that only one scanning thread runs in parallel to this
	 * CardTerminalScanner instance.
	 */
	public void start()
	{
		// Only a quick check; two callers can both pass it. The compare-and-set inside the new
		// thread lets just one of them run the loop, and the other thread ends at once.
		if(mScannerThread.get() == null)
		{
			// Is currently not running. Try starting it.
			DefaultThreadFactory.createSingleThread("CardTerminalScanner", new Runnable()
			{
				@Override
				public void run()
				{
					if(mScannerThread.compareAndSet(null, Thread.currentThread()))
					{
						CardTerminalScanner.this.run();
						// Cleared after the loop ends so that a later start can launch a new
						// thread.
						mScannerThread.set(null);
					}
				}
			}).start();
		}
	}

	/**
	 * Returns a list of currently present terminals.
	 * 
	 * @return an immutable list of terminals
	 * @see #addListener(Runnable)
	 */
	public List<CardTerminalInfo> getPresentTerminals()
	{
		// Before the scanner's first snapshot exists, the calling thread lists the terminals
		// itself, so the returned list is never null.
		if(mPresentTerminals == null)
		{
			ArrayList<CardTerminalInfo> presentTerminals = new ArrayList<CardTerminalInfo>();
			list(presentTerminals);
			mPresentTerminals = presentTerminals;
		}
		// Start listening for changes as of now.
		start();
		// A read-only view of the current snapshot. Later changes swap in a new list and leave
		// this one unchanged.
		return Collections.unmodifiableList(mPresentTerminals);
	}

	private void fireChanged()
	{
		// Runs on the scanner thread. A listener's RuntimeException is logged so that the
		// remaining listeners still run.
		for(Runnable r : mListeners)
		{
			try
			{
				r.run();
			}
			catch(RuntimeException rt)
			{
				LOG.log(Level.WARNING, "listener fail", rt);
			}
		}
	}

	/**
	 * Listen for changes to the card terminals.
	 * 
	 * @param listener
	 */
	public void addListener(Runnable listener)
	{
		// Start now.
		start();
		// Add for forther notices.
		mListeners.add(listener);
	}

	public void removeListener(Runnable listener)
	{
		mListeners.remove(listener);
	}

	public static CardTerminalScanner getDefault()
	{
		if(mDEFAULT == null)
		{
			synchronized(DEFAULT_MUTEX)
			{
				if(mDEFAULT == null)
					mDEFAULT = new CardTerminalScanner();
			}
		}
		return mDEFAULT;
	}

	public static void main(String[] args)
	{
		List<CardTerminalInfo> cards = getDefault().getPresentTerminals();
		for(CardTerminalInfo cti : cards)
		{
			System.out.println(cti);
			System.out.println("   ---   ");
		}
	}
}
