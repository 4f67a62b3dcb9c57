package ch.abacus.java.build;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.Emptyable;
import ch.abacus.java.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Values are kept in a tree keyed by groupId, artifactId, version and packaging. Each node holds
 * every value put under its key prefix, in put order.
 */
public class MavenArtifactMap<T> implements Emptyable {
	private class Node {
		private TreeMap<String, Node> mNodes;
		private ArrayList<T> mValues;

		@Nullable
		Node get(String key) {
			return mNodes != null ? mNodes.get(key) : null;
		}

		@Nonnull
		Node createIfAbsent(String key) {
			// adding to the tree map is a bit tricky
			Node node;

			if (mNodes == null) {
				mNodes = new TreeMap<String, Node>();
				node = new Node();
			} else {
				node = mNodes.get(key);
				if (node == null) {
					node = new Node();
				}
			}

			// Putting an existing node back under its own key leaves the map unchanged. This one
			// put serves both the new and the existing case.
			mNodes.put(key, node);

			return node;
		}

		void add(T value) {
			if (mValues == null) {
				mValues = new ArrayList<T>();
			}

			mValues.add(value);
		}

		void trimToSize() {
			if (mValues != null) {
				mValues.trimToSize();
			}

			if (mNodes != null) {
				for (Node node : mNodes.values()) {
					node.trimToSize();
				}
			}
		}

		/**
		 * Each node reports only the values put directly under its own path. Inner nodes hold
		 * copies of their children's values, so putting "g:a:1" once yields a single call with the
		 * path "g:a:1".
		 */
		void list(String artifactId, @Nonnull BiConsumer<MavenArtifact, T> consumer) {
			if (mNodes != null) {
				for (Map.Entry<String, Node> me : mNodes.entrySet()) {
					me.getValue().list(expandArtifactId(artifactId, me.getKey()), consumer);
				}
			}

			ArrayList<T> own = ownValues();

			if (!own.isEmpty()) {
				MavenArtifact ma = MavenArtifact.valueOf(artifactId);

				for (T t : own) {
					consumer.accept(ma, t);
				}
			}
		}

		private ArrayList<T> ownValues() {
			ArrayList<T> own = mValues != null ? new ArrayList<T>(mValues) : new ArrayList<T>();

			if (mNodes != null) {
				for (Node node : mNodes.values()) {
					if (node.mValues != null) {
						for (T t : node.mValues) {
							for (int i = 0; i < own.size(); i++) {
								if (own.get(i) == t) {
									own.remove(i);
									break;
								}
							}
						}
					}
				}
			}

			return own;
		}
	}

	private Node mGroups;

	/**
	 * Joins path segments with a colon, e.g. parent "g" and child "a" give "g:a". An empty parent
	 * means the top level.
	 */
	private static String expandArtifactId(String parent, String child) {
		return StringUtil.isEmpty(parent) ? child : parent + ":" + child;
	}

	/**
	 * Returns the map values to the given item in order of insertion (first in,
	 * first dump)
	 * 
	 * @param artifact
	 *            the artifact serving as key to this values
	 * @return values to the given key
	 */
	@Nullable
	private Iterable<T> find(@Nonnull MavenArtifact artifact) {
		if (mGroups == null) {
			return null;
		}

		Node artifacts;

		artifacts = mGroups.get(artifact.getGroupId());

		if (artifacts == null) {
			return null;
		}

		// A partial key returns the list at the level where it stops. That list holds every value
		// put under that prefix.
		if (!artifact.hasArtifactId()) {
			// groupId hit
			return artifacts.mValues;
		}

		Node versions;

		versions = artifacts.get(artifact.getArtifactId());

		if (versions == null) {
			return null;
		}

		if (!artifact.hasVersion()) {
			// articleId hit
			return versions.mValues;
		}

		Node packagings;

		packagings = versions.get(artifact.getVersion());

		if (packagings == null) {
			return null;
		}

		if (!artifact.hasPackaging()) {
			// version hit
			return packagings.mValues;
		}

		Node values;

		values = packagings.get(artifact.getPackaging());

		if (values == null) {
			return null;
		} else {
			return values.mValues;
		}
	}

	/**
	 * Returns the first value of the artifact items
	 * 
	 * @param artifact
	 * @return the first matching item
	 */
	@Nullable
	public T getFirst(MavenArtifact artifact) {
		if (artifact == null) {
			return null;
		}

		Iterable<T> result = find(artifact);

		if (result == null) {
			return null;
		}

		// Returns the earliest value put under this key or any longer key sharing it.
		return result.iterator().hasNext() ? result.iterator().next() : null;
	}

	/**
	 * Gets all values matching. Order of the values is defined by the order of
	 * put calls no filtering
	 * 
	 * @param artifact
	 *            is a part of a maven artifact or null
	 * @return iterable
	 * @see #put(MavenArtifact, Object)
	 */
	@Nonnull
	public Iterable<T> get(MavenArtifact artifact) {
		if (artifact == null) {
			return CollectionUtil.emptyIterable();
		}

		Iterable<T> result = find(artifact);

		return result != null ? result : CollectionUtil.<T> emptyIterable();
	}

	/**
	 * Null values are ignored. A value is appended at the root and at each level down to the most
	 * specific part present, so one instance can sit in up to five lists.
	 */
	public void put(@Nonnull MavenArtifact artifact, @Nullable T value) {
		if (value == null) {
			return;
		}
		
		if (mGroups == null) {
			mGroups = new Node();
		}

		mGroups.add(value);
		
		Node artifacts;

		artifacts = mGroups.createIfAbsent(artifact.getGroupId());

		artifacts.add(value);
		
		if (artifact.getArtifactId() != null) {
			Node versions;

			versions = artifacts.createIfAbsent(artifact.getArtifactId());

			versions.add(value);

			if (artifact.hasVersion()) {
				Node packagings;

				packagings = versions.createIfAbsent(artifact.getVersion());

				packagings.add(value);

				if (artifact.hasPackaging()) {
					Node values;

					values = packagings.createIfAbsent(artifact.getPackaging());

					values.add(value);
				}
			}
		}
	}

	/**
	 * Drops spare list capacity in the whole tree; worth calling after bulk loading.
	 */
	public void trimToSize() {
		if (mGroups != null) {
			mGroups.trimToSize();
		}
	}

	/**
	 * Returns all stored values no ordering is guaranteed, but instances are
	 * retained
	 * 
	 * @return all stored values
	 */
	public Iterable<T> values() {
		if (mGroups != null && mGroups.mValues != null) {
			// The root list holds each put value exactly once. This is a read-only view, so later
			// puts show through it.
			return Collections.unmodifiableCollection(mGroups.mValues);
		}
		
		return CollectionUtil.<T> emptyIterable();
	}

	public void list(@Nonnull BiConsumer<MavenArtifact, T> consumer) {
		if(mGroups != null) {
			mGroups.list(null, consumer);
		}
	}

	@Override
	public boolean isEmpty() {
		return mGroups == null || mGroups.mValues == null || mGroups.mValues.size() == 0;
	}
}
