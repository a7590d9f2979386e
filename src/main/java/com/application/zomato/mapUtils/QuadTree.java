package com.application.zomato.mapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Simple quad tree implementation for 2-dimensional coordinates.
 */
public class QuadTree<T extends QuadTree.Item> {

	private final Bounds bounds;
	private final int depth;

	/**
	 * Null until the first insert into this leaf, and null again after a split, when children hold
	 * the items.
	 */
	private List<T> items;
	/**
	 * Set only by split. A node is either a leaf holding items or an inner node holding children.
	 */
	private List<QuadTree<T>> children = null;

	/**
	 * Items implementing this interface can be managed and searched in a {@link QuadTree}.
	 */
	public interface Item {
		public Point2 getPoint();
	}

	private QuadTree(Bounds bounds, int depth) {
		this.bounds = bounds;
		this.depth = depth;
	}

	/**
	 * Creates a quadtree for a set of points within the specified bounds
	 * 
	 * @param minX
	 *            the minimum x coordinate
	 * @param maxX
	 *            the maximum x coordinate
	 * @param minY
	 *            the minimum y coordinate
	 * @param maxY
	 *            the maximum y coordinate
	 */
	public QuadTree(double minX, double maxX, double minY, double maxY) {
		this(new Bounds(minX, maxX, minY, maxY));
	}

	public QuadTree(Bounds bounds) {
		this(bounds, 0);
	}

	/**
	 * Helper constructor.
	 */
	private QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
		this(new Bounds(minX, maxX, minY, maxY), depth);
	}

	/**
	 * Inserts an item at the specified coordinates if it lies within this quad tree's bounds.
	 */
	public void add(T item) {
		Point2 point = item.getPoint();
		// Points outside the root bounds are dropped without being stored.
		if (bounds.contains(point.x, point.y))
			insert(point.x, point.y, item);
	}

	/**
	 * Insert an item into this {@link QuadTree}, descending into the child quad that covers it.
	 */
	private void insert(double x, double y, T item) {
		if (children != null) {
			// Try to insert the item into one of the sub quads.
			if (y < bounds.midY) {
				if (x < bounds.midX)
					children.get(0).insert(x, y, item);
				else
					children.get(1).insert(x, y, item);
			} else {
				if (x < bounds.midX)
					children.get(2).insert(x, y, item);
				else
					children.get(3).insert(x, y, item);
			}
		} else {
			// This quad might be filled already.
			if (items == null) {
				items = new ArrayList<T>();
			}
			items.add(item);
			// A leaf splits once it exceeds 50 items. The depth cap of 40 stops endless splitting
			// when many items share one point; past it, the leaf just keeps growing.
			if (items.size() > 50 && depth < 40) {
				split();
			}
			return;
		}
	}

	/**
	 * Split a quad and distribute the contained items down into the four child quads.
	 */
	private void split() {
		// Child order must match the index choice in insert: 0 and 1 cover the low-y half, 2 and 3
		// the high-y half.
		children = new ArrayList<QuadTree<T>>(4);
		children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
		children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
		children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
		children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));

		List<T> oldItems = items;
		// Nulled before reinserting so insert takes the children branch and this node holds no
		// items of its own.
		items = null;
		for (T oldItem : oldItems) {
			insert(oldItem.getPoint().x, oldItem.getPoint().y, oldItem);
		}
	}

	/**
	 * Removes all points from the quadtree
	 */
	public void clear() {
		// Dropping children discards everything below them; the root leaf list is emptied in
		// place.
		children = null;
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Returns the points inside the specified bounds
	 */
	public Collection<T> search(Bounds searchBounds) {
		final ArrayList<T> results = new ArrayList<T>();
		search(searchBounds, results);
		return results;
	}

	/**
	 * Default internal method for getting all items inside a bounding box.
	 */
	private void search(Bounds searchBounds, Collection<T> results) {
		// Does this quad not contain the bounding box?
		// If so, bail early.
		if (!bounds.intersects(searchBounds))
			return;

		if (children != null) {
			// This node has children. Recurse into them.
			for (QuadTree<T> child : children)
				child.search(searchBounds, results);
		} else if (items != null) {
			// This quad contains items; add them.
			if (searchBounds.contains(bounds)) {
				// Bounding box contains the whole quad; add all items.
				results.addAll(items);
			} else {
				// Only add items in the bounding box.
				for (T item : items) {
					if (searchBounds.contains(item.getPoint()))
						results.add(item);
				}
			}
		}
	}
}
