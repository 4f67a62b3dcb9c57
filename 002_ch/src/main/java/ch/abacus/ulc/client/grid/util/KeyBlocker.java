package ch.abacus.ulc.client.grid.util;

import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.grid.ValidatableBasicTableComponent;
import ch.abacus.ulc.client.grid.ValidatableUITableComponent;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.KeyStroke;

/**
 * A utility class that makes it possible to block certain keys for a set time.
 *
 * It works by queueing up the keystrokes and release them after the blocking condition is fulfilled.
 */
public class KeyBlocker
{
	/**
	 * blockKeys are the keys whose press starts a block. blockNow is the key that started the
	 * current block, or null when not blocking.
	 */
	private final HashSet<KeyStroke> blockKeys = new HashSet<KeyStroke>();
	private final ArrayList<QueueItem> blockQueue = new ArrayList<QueueItem>();
	private final ValidatableUITableComponent table;
	private final ValidatableBasicTableComponent basicTable;
	private KeyStroke blockNow = null;

	/**
	 * Only guards the debug output. waitForValidation prints regardless of it.
	 */
	private boolean DEBUG = false;

	private static class QueueItem
	{
		private KeyStroke ks;
		private KeyEvent e;
		private int condition;
		private boolean pressed;

		private QueueItem(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
		{
			this.ks = ks;
			this.e = e;
			this.condition = condition;
			this.pressed = pressed;
		}
	}


	public KeyBlocker(ValidatableUITableComponent table, ValidatableBasicTableComponent basicTable)
	{
		this.table = table;
		this.basicTable = basicTable;
	}


	public void addBlockKey(KeyStroke ks)
	{
		blockKeys.add(ks);
		if (DEBUG)
		{
			System.out.println("KeyBlocker - addBlockKey " + ks);
		}
	}


	public void removeBlockKey(KeyStroke ks)
	{
		blockKeys.remove(ks);
		if (DEBUG)
		{
			System.out.println("KeyBlocker - removeBlockKey " + ks);
		}
	}


	public void addToQueue(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
	{
		if (DEBUG)
		{
			System.out.println("KeyBlocker - addToQueue " + ks);
		}
		blockQueue.add(new QueueItem(ks, e, condition, pressed));
	}


	public void postQueue()
	{
		if (DEBUG)
		{
			System.out.println("KeyBlocker - postQueue()");
		}

		if (blockQueue.size() > 0)
		{
            // post the content of this queue. We do this in a loop until all elements are posted...
			while (blockQueue.size() > 0)
			{

				// While validation runs, leading typed and released events are dropped and posting
				// resumes from the validation-finished listener.
				if (table.getTableValidator().isValidationRunning())
				{
					// we wait for the validation to be finished - we drop all leading typed / released events
					while (blockQueue.size() > 0 && (blockQueue.get(0).e.getID() == KeyEvent.KEY_TYPED || blockQueue.get(0).e.getID() == KeyEvent.KEY_RELEASED))
					{
						blockQueue.remove(0);
					}
					waitForValidation();
					return;
				}
				else
				{
					// Clearing blockNow before each dispatch makes isBlocking return false, so the
					// reposted event is not queued again.
					blockNow = null;
					QueueItem item = blockQueue.remove(0);
					if (DEBUG)
					{
						System.out.println("KeyBlocker - posting " + item.ks);
					}

					if (basicTable.isEditing())
					{
						// While editing, the event is copied with the editor component as its
						// source and delivered to that component.
						KeyEvent e2 = new KeyEvent(UIATableHelper.getEditorComponent(basicTable.getEditorComponent()), item.e.getID(), item.e.getWhen(), item.e.getModifiers(), item.e
								.getKeyCode(), item.e.getKeyChar(), item.e.getKeyLocation());
						UIATableHelper.getEditorComponent(basicTable.getEditorComponent()).dispatchEvent(e2);
					}
					else
					{
                        basicTable.processKeyBinding(item.ks, item.e, item.condition, item.pressed);
					}
				}
			}

		}
		else
		{
			blockNow = null;
		}
	}


	private void waitForValidation()
	{
		System.out.println("KeyBlocker - waitingForValidation");
		table.getTableValidator().addValidationFinishedListener(new Runnable() {
			public void run()
			{
				postQueue();
				// The listener removes itself after posting. postQueue may register a new one if
				// validation is running again.
				table.getTableValidator().removeValidationFinishedListener(this);
			}
		});
	}


	public void startBlocking(KeyStroke ks)
	{
		// Only one block at a time: further block keys do not restart it.
		if (blockNow != null)
		{
			return;
		}
		if (DEBUG)
		{
			System.out.println("KeyBlocker - startBlocking - " + ks);
		}
		blockNow = ks;
		// The queue is released when the current ULC response ends.
		UIATable.addUlcResponseEndListener(basicTable, new Runnable() {
			public void run()
			{
				UIATable.removeUlcResponseEndListener(basicTable);

				// We remove any leading KeyReleased events from the queue before posting it.
				while (blockQueue.size() > 0 && blockQueue.get(0).e.getID() == KeyEvent.KEY_RELEASED)
				{
					blockQueue.remove(0);
				}
				postQueue();
			}
		});
	}


	/**
	 * Checks whether a given key and event are relevant for starting the block
	 */
	public boolean shouldStartBlocking(KeyStroke ks, KeyEvent e)
	{
		// Only a key press starts blocking, not typed or released events.
		return blockKeys.contains(ks) && e.getID() == KeyEvent.KEY_PRESSED;
	}


	/**
	 * Checks whether we shouldn't process an incoming event and add it to the queue for now
	 */
	public boolean isBlocking(KeyStroke ks)
	{
		// Example: while blocking on Enter with an empty queue, another Enter passes through. Any
		// other key is queued, and once the queue is not empty every key is queued, so order is
		// kept.
		return blockNow != null && (!blockNow.equals(ks) || blockQueue.size() != 0);
	}



}
