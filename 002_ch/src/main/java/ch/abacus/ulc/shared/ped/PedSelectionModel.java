package ch.abacus.ulc.shared.ped;

import ch.abacus.java.New;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 *
 * default selection model, keeps the selected keys in selection order.
 *
 * @param <ID>
 *            Key-Type (e.g. field number, guid, or whatever other id)
 */
public class PedSelectionModel<ID>
{
	/**
	 * The set rejects duplicates and keeps first-insertion order, which getSelection and
	 * getSelectionAsList return.
	 */
	private LinkedHashSet<ID> selection = New.linkedHashSet();
	private List<SelectionListener<ID>> listeners = New.arrayList();
	private List<BeforeSelectionChangeListener> beforeSelectionChangeListeners = New.arrayList();

	/**
	 * if softToggle is TRUE, adds the key to the selection if not selected,
	 * removes it otherwise. if softToggle is FALSE, the key becomes the only
	 * selected key.
	 * 
	 * @param selectionKey
	 *            key to toggle
	 * @param softToggle
	 *            TRUE toggles the key within the current selection, FALSE
	 *            selects the single item
	 */
	public void toggle(ID selectionKey, boolean softToggle)
	{
		if (isSelected(selectionKey))
		{
			if (softToggle)
			{
				removeSelected(selectionKey);
			}
			else
			{
				setSelected(selectionKey);
			}
		}
		else
		{
			if (softToggle)
			{
				addSelected(selectionKey);
			}
			else
			{
				setSelected(selectionKey);
			}
		}
	}


	public void addBeforeSelectionChangeListener(BeforeSelectionChangeListener listener)
	{
		beforeSelectionChangeListeners.add(listener);
	}


	public void removeBeforeSelectionChangeListener(BeforeSelectionChangeListener listener)
	{
		beforeSelectionChangeListeners.remove(listener);
	}


	public void addSelectionListener(SelectionListener<ID> listener)
	{
		this.listeners.add(listener);
	}


	public void removeSelectionListener(SelectionListener<ID> listener)
	{
		this.listeners.remove(listener);
	}


	/**
	 * Every change notifies the before-listeners first, then the selection listeners, so both see
	 * the updated set.
	 */
	private void fireSelectionChange(ID latestChange)
	{
		fireBeforeSelectionChange();
		for (SelectionListener<ID> listener : this.listeners)
		{
			listener.selectionChanged(latestChange);
		}
	}


	/**
	 * fires BeforeSelectionChangeListener
	 */
	private void fireBeforeSelectionChange()
	{
		for (BeforeSelectionChangeListener listener : beforeSelectionChangeListeners)
		{
			listener.beforeSelectionChange();
		}
	}


	public void addSelected(ID selectionKey)
	{
		// if selected do NOT fire event
		if (isSelected(selectionKey))
		{
			return;
		}
		this.selection.add(selectionKey);
		fireSelectionChange(selectionKey);
	}


	public void removeSelected(ID selectionKey)
	{
		// if not selected do NOT fire event
		if (this.selection.contains(selectionKey))
		{
			this.selection.remove(selectionKey);
			fireSelectionChange(selectionKey);
		}
	}


	public boolean isSelected(ID selectionKey)
	{
		return this.selection.contains(selectionKey);
	}


	public void setSelected(ID selectionKey)
	{
		// if already selected (exactly the same) nothing
		if (this.selection.size() == 1 && this.selection.contains(selectionKey))
		{
			return;
		}
		this.selection.clear();
		this.selection.add(selectionKey);
		fireSelectionChange(selectionKey);
	}


	public void clearSelection()
	{
		if (this.selection.size() > 0)
		{
			this.selection.clear();
			// Null tells listeners the change was not about a single key.
			fireSelectionChange(null);
		}
	}


	public Collection<ID> getSelection()
	{
		// A copy, so changes made by the caller do not reach the model.
		return new LinkedHashSet<ID>(this.selection);
	}


	public List<ID> getSelectionAsList()
	{
		List<ID> list = New.arrayList();
		Iterator<ID> iterator = selection.iterator();
		while (iterator.hasNext())
		{
			list.add(iterator.next());
		}
		return list;
	}


	/**
	 * Always fires, even when the contents stay the same or the new collection is empty. A null
	 * argument throws from addAll after the clear, leaving the selection empty with no event.
	 */
	public void setSelection(Collection<ID> selection)
	{
		this.selection.clear();
		this.selection.addAll(selection);
		fireSelectionChange(null);
	}

}
