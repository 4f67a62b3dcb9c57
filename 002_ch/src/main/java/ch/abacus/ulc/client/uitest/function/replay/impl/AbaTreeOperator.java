/*
 * Finds and expands the tree node that a Jemmy path chooser describes, using a depth-first walk
 * from the root that expands one level at a time. expand checks the root and then keeps calling
 * expandImpl, which expands a path and passes its children to checkChilds. checkChilds returns the
 * matching child, an ancestor to descend into, or null to backtrack. A deque of (parent path,
 * child index) pairs, shared across these calls, records where each descent began, so the walk can
 * resume at the next sibling. Before each node is tested, ensureIsLoaded loads it in packets of
 * twenty siblings.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJTreeOperator;

import java.awt.Component;
import java.util.Deque;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.JTreeOperator;

final class AbaTreeOperator extends ExtendedJTreeOperator {

	AbaTreeOperator(JTree _tree) {
		super(_tree);
	}

	TreePath expand(final TreeModel _model, JTreeOperator.TreePathChooser _chooser, Runnable _waitForPollingTimersToStop) {
		TreePath rootPath = loadRootPath(_chooser);
		if (checkRootPath(_chooser, rootPath)) {
			return rootPath;
		}
		// checkChilds sets result[0] to true only when the child it returns is the match itself,
		// so the loop keeps descending while it is false.
		boolean[] result = new boolean[1];

		Deque<Pair<TreePath, Integer>> posPerLevel = New.deque();
		TreePath path = rootPath;
		int startFrom = 0;
		while (!result[0]) {
			path = expandImpl(_model, _chooser, path, result, _waitForPollingTimersToStop, startFrom, posPerLevel);
			// A null path means no remaining child of the current path matched or led further. The
			// top of the deque then gives the parent and index to resume from. Example: the root
			// has children A, B and C, and B is reported as an ancestor, so (root, 1) is pushed
			// and B is expanded; if none of B's children help, (root, 1) is popped and the scan
			// restarts at C with startFrom 2.
			if (null == path) {
				if (posPerLevel.isEmpty()) {
					// An empty deque means every branch has been tried, so the node was not found
					// in the tree.
					throw new ScriptReplayException("Could not find node " + _chooser.getDescription());
				} else {
					Pair<TreePath, Integer> nextWay = posPerLevel.pop();
					if (null != nextWay) {
						path = nextWay.getA();
						startFrom = nextWay.getB() + 1;
					} else {
						throw new ScriptReplayException("Could not find node " + _chooser.getDescription());
					}
				}
			} else {
				// A fresh descent scans the new path's children from the first one.
				startFrom = 0;
			}
		}

		return path;
	}

	private TreePath expandImpl(final TreeModel _model, final JTreeOperator.TreePathChooser _chooser, final TreePath _path, boolean[] _result, Runnable _waitForPollingTimersToStop, int _startFrom,
			Deque<Pair<TreePath, Integer>> _posPerLevel) {

		// only expand if path in not expanded
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			protected void proceed() throws Throwable {
				// Expansion is skipped for paths already expanded and for leaves; after expandPath
				// it waits for the expansion, scrolls to the path and waits for it to be visible.
				if (!AbaTreeOperator.this.isExpanded(_path)) {
					if (!_model.isLeaf(_path.getLastPathComponent())) {
						AbaTreeOperator.this.expandPath(_path);
						AbaTreeOperator.this.waitExpanded(_path);
						AbaTreeOperator.this.scrollToPath(_path);
						AbaTreeOperator.this.waitVisible(_path);
					}
				}
			}
		});
		// Runs only after the expansion command, so checkChilds reads the children after the
		// caller's wait has finished.
		_waitForPollingTimersToStop.run();
		return checkChilds(_chooser, _path, _result, _startFrom, _posPerLevel);
	}

	private TreePath checkChilds(final JTreeOperator.TreePathChooser _chooser, final TreePath _expandedPath, boolean[] _result, int _startFrom, Deque<Pair<TreePath, Integer>> _posPerLevel) {
		// collect the child paths of the expanded path
		TreePath[] childs = (TreePath[]) TestContext.getInstance().runObjectCommand(new TestCommand() {
			protected void proceed() throws Throwable {
				Object[] childs = AbaTreeOperator.this.getChildren(_expandedPath.getLastPathComponent());
				TreePath[] paths = new TreePath[childs.length];
				for (int i = 0; i < childs.length; i++) {
					paths[i] = _expandedPath.pathByAddingChild(childs[i]);
				}
				setResult(paths);
			}
		});

		// Starting at _startFrom skips the siblings already explored before a backtrack. The first
		// child that either matches or is an ancestor ends the scan, and children for which
		// checkPath gives neither are passed over.
		for (int i = _startFrom; i < childs.length; i++) {
			TreePath child = childs[i];

			ensureIsLoaded(child);
			Boolean check = checkPath(_chooser, child, i);
			if (Boolean.TRUE.equals(check)) {
				_result[0] = true;
				return child;
			} else if (Boolean.FALSE.equals(check)) {
				_result[0] = false;

				// Recording the parent and index lets expand return here and continue at i + 1 if
				// the descent into this child finds nothing.
				_posPerLevel.push(New.pair(_expandedPath, i));
				return child;
			}

		}
		return null;
	}

	/**
	 * Gives TRUE for the target itself and FALSE for an ancestor of it. Otherwise neither
	 * setResult call runs, and checkChilds skips the child.
	 */
	private Boolean checkPath(final JTreeOperator.TreePathChooser _chooser, final TreePath _path, final int _indexInParent) {
		return (Boolean) TestContext.getInstance().runObjectCommand(new TestCommand() {
			protected void proceed() throws Throwable {
				if (_chooser.checkPath(_path, _indexInParent)) {
					setResult(Boolean.TRUE);
				} else if (_chooser.hasAsParent(_path, _indexInParent)) {
					setResult(Boolean.FALSE);
				}
			}
		});

	}

	/**
	 * Builds a path holding only the model root, logs it, and loads the root before checkRootPath
	 * tests it.
	 */
	private TreePath loadRootPath(final JTreeOperator.TreePathChooser _chooser) {
		TreePath path = (TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			protected void proceed() throws Throwable {
				getOutput().printLine("Create root tree path " + _chooser.getDescription());
				getOutput().printGolden("Create root tree path");
				// First one is root
				setResult(new TreePath(getRoot()));
			}
		});
		ensureIsLoaded(path);
		return path;
	}

	private boolean checkRootPath(final JTreeOperator.TreePathChooser _chooser, final TreePath _rootPath) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			protected void proceed() throws Throwable {
				getOutput().printLine("Check root tree path " + _chooser.getDescription());
				getOutput().printGolden("Check root tree path");
				// The root is tested with index 0, as it has no siblings.
				setResult(_chooser.checkPath(_rootPath, 0));
			}
		});
	}

	/**
	 * Loads the path only when isLoaded reports it is not loaded yet. A root path is loaded on its
	 * own; any other node is loaded together with the block of twenty siblings that contains it.
	 */
	void ensureIsLoaded(final TreePath fPath) {

		TestContext.getInstance().runVoidCommand(new TestCommand() {
			protected void proceed() throws Throwable {
				if (!isLoaded(new TreePath[] { fPath })) {
					TreePath[] packet = toPacket();
					load(packet);
				}
			}

			private TreePath[] toPacket() {
				if (fPath.getPathCount() == 1) {
					return new TreePath[] { fPath };
				} else {
					Object node = fPath.getLastPathComponent();
					Object parent = fPath.getParentPath().getLastPathComponent();
					final int index = getModel().getIndexOfChild(parent, node);
					// Example: child index 45 gives packet 2, so startIndex is 40 and the block is
					// children 40 to 59, cut to 40 to 51 when the parent has 52 children.
					final int packetIndex = index / 20;
					final int startIndex = packetIndex * 20;
					final int endIndex = Math.min(startIndex + 20, getModel().getChildCount(parent));
					TreePath[] result = new TreePath[endIndex - startIndex];
					for (int i = 0; i < result.length; i++) {
						// load the whole packet of siblings of 20 around the node
						result[i] = fPath.getParentPath().pathByAddingChild(getModel().getChild(parent, startIndex + i));
					}
					return result;
				}
			}
		});

	}

	/**
	 * Waits until particular items are selected.
	 * 
	 * @param paths - array of TreePath-s to be selected
	 */
	public void waitSelected(final TreePath[] paths) {
		// Waits until the selection holds exactly the given paths in the same order, and a null
		// selection never matches. The last selection seen is kept in _rpaths, so the description
		// shows both the wanted and the actual paths.
		getOutput().printLine("Wait right selection in component \n    : " + toStringSource());
		getOutput().printGolden("Wait right selection");
		waitState(new ComponentChooser() {
			TreePath[] _rpaths;

			@Override
			public boolean checkComponent(Component comp) {
				_rpaths = getSelectionModel().getSelectionPaths();
				if (_rpaths != null) {
					if (_rpaths.length != paths.length) {
						return false;
					}
					for (int i = 0; i < _rpaths.length; i++) {
						if (!_rpaths[i].equals(paths[i])) {
							return false;
						}
					}
					return _rpaths.length == paths.length;
				} else {
					return false;
				}
			}

			@Override
			public String getDescription() {
				return "Has right selection (want: " + StringUtil.arrayToString(paths, ",") + ", have: " + StringUtil.arrayToString(_rpaths, ",") + ")";
			}
		});
	}

}
