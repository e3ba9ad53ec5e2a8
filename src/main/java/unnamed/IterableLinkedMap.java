/*
 * Keeps immutable key/value Node objects in a doubly linked chain, added by appendNode or getOrPut
 * and unlinked by remove. AscendingIterator and DescendingIterator share LinkedIterator and fix
 * their end node when created, while HeadIterator follows the live head and next links. Before
 * unlinking, remove notifies every iterator still in the weak map so each can move its cursor off
 * the removed node. Keys are matched with equals, and duplicate keys are not rejected.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

// Doubly-linked list of key/value entries that is Iterable<Map.Entry<K, V>> but does not implement Map.
// New entries are appended at the tail; lookups walk the list from the head.
// Iterators are kept in a weak map and are notified when an entry is removed,
// so iteration can continue while entries are being removed.
// Iterator.remove() is not supported.
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Serves as a weak set of iterators: one the caller drops can be collected and stops getting
     * removal callbacks; the Boolean values are never read.
     */
    public WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    // Number of entries in the map
    public int count = 0;
    /**
     * Both null when empty; otherwise head.prev and tail.next are null.
     */
    public Node<K, V> head, tail;

    public IterableLinkedMap() {
    }

    public int size() {
        return count;
    }

    // Gets the newest entry
    public Map.Entry<K, V> newest() {
        return tail;
    }

    // Gets the eldest entry
    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        // The range is fixed at head to tail as of this call, so entries appended later are not
        // visited.
        AscendingIterator<K, V> iterator = new AscendingIterator(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Walks tail to head; here the fixed end of the range is the head as of this call.
        DescendingIterator<K, V> iterator = new DescendingIterator(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    // The iterator returned starts at the head and also reaches entries appended during iteration
    public HeadIterator headIterator() {
        HeadIterator headIterator = new HeadIterator();
        iterators.put(headIterator, false);
        return headIterator;
    }

    /**
     * No check for an existing key: a duplicate is appended after the first, and findNode keeps
     * returning the earlier one.
     */
    public Node<K, V> appendNode(K key, V value) {
        Node<K, V> node = new Node(key, value);
        ++count;
        if (tail == null) {
            head = tail = node;
            return node;
        }
        tail.next = node;
        node.prev = tail;
        tail = node;
        return node;
    }

    // Get entry with key, if no such entry exists, add the new with default value
    public V getOrPut(K k, V def) {
        // Like Map.putIfAbsent: returns the stored value if present, otherwise appends def and
        // returns null, not def.
        Node<K, V> node = findNode(k);
        if (node != null) {
            return node.value;
        }
        appendNode(k, def);
        return null;
    }

    // Use this method with caution, since it is slow
    public Node<K, V> findNode(K key) {
        // Linear scan from head calling equals on each stored key; returns the first match or
        // null.
        Node<K, V> n = head;
        while (n != null) {
            if (n.key.equals(key)) {
                break;
            }
            n = n.next;
        }
        return n;
    }

    public V remove(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) return null;
        --count;
        // Listeners run before unlinking because iterators read node.prev and node.next to move
        // their cursors, and those links are cleared below.
        if (!iterators.isEmpty()) {
            for (NodeRemovalListener<K, V> iterator : iterators.keySet()) {
                iterator.onNodeRemoved(node);
            }
        }
        Node<K, V> left = node.prev;
        Node<K, V> right = node.next;

        if (left != null) {
            // node was not head
            left.next = right;
        } else {
            // if no left, node was head
            head = right;
        }
        if (right != null) {
            // node was not tail
            right.prev = left;
        } else {
            // if no right, node was tail
            tail = left;
        }

        // Disconnect the removed node from the linked structure
        node.next = null;
        node.prev = null;

        return node.value;
    }

    @Override
    public boolean equals(Object another) {
        if (another == this) {
            return true;
        }
        if (!(another instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap<K, V> map = (IterableLinkedMap<K, V>) another;
        // Sizes are compared first; the loop then matches entries pairwise in list order, so the
        // same entries in another order are unequal.
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // The sum ignores order, so maps equal by the ordered check still share a hash.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext())
            h += i.next().hashCode();
        return h;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public static class Node<K, V> implements Map.Entry<K, V> {

        public final K key;
        public final V value;

        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            // Key and value are final; to change a value, remove the entry and append it again.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return (key.equals(entry.key)) && (value.equals(entry.value));
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * next is the entry to return and last the end of the range fixed at creation; subclasses only
     * choose which link counts as forward.
     */
    public static abstract class LinkedIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
        public Node<K, V> next;
        public Node<K, V> last;

        public LinkedIterator(Node<K, V> next, Node<K, V> last) {
            this.last = last;
            this.next = next;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // For ascending A,B,C with next=B, last=C: removing B sets next to C; removing C
            // instead moves last back to B, so B is still returned and then iteration stops.
            if (last == node && node == next) {
                next = last = null;
            }
            if (last == node) {
                last = prevInIteration(last);
            }
            if (next == node) {
                next = advance();
            }
        }

        // Get node that is logically previous in iteration from the given node
        public abstract Node<K, V> prevInIteration(Node<K, V> node);

        // Get node that is logically next in iteration from the given node
        public abstract Node<K, V> nextInIteration(Node<K, V> node);

        @Override
        public Map.Entry<K, V> next() {
            // Returns null instead of throwing once hasNext is false, so callers must check
            // hasNext.
            Map.Entry<K, V> entry = next;
            next = advance();
            return entry;
        }

        public final Node<K, V> advance() {
            Node<K, V> next = this.next;
            Node<K, V> last = this.last;

            // Reaching last ends the range; last is null when the map was empty or the range was
            // removed.
            if (next == last || last == null) {
                return null;
            }
            return nextInIteration(next);
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }
    }

    // Iterator that starts at the current head and follows entries appended during iteration
    public class HeadIterator implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {

        /**
         * The entry last returned; startIteration makes the next call read the head as it is at
         * that moment.
         */
        public Node<K, V> current;
        public boolean startIteration = true;

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Steps back to the removed node's prev, still linked because remove notifies first;
            // with no prev it restarts, so removing current A from A,B makes next return B.
            if (node == current) {
                current = current.prev;
                startIteration = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (startIteration) {
                return head != null;
            }
            // Reads current.next live, so a node appended after this iterator was created is still
            // returned.
            return current != null && current.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (startIteration) {
                current = head;
                startIteration = false;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }
    }

    public static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        public AscendingIterator(Node<K, V> next, Node<K, V> last) {
            super(next, last);
        }

        @Override
        public Node<K, V> prevInIteration(Node<K, V> node) {
            return node.prev;
        }

        @Override
        public Node<K, V> nextInIteration(Node<K, V> node) {
            return node.next;
        }
    }

    public static class DescendingIterator<K, V> extends LinkedIterator<K, V> {
        public DescendingIterator(Node<K, V> next, Node<K, V> last) {
            super(next, last);
        }

        @Override
        public Node<K, V> prevInIteration(Node<K, V> node) {
            // Links are reversed: for descending order, the node before this one in iteration is
            // node.next.
            return node.next;
        }

        @Override
        public Node<K, V> nextInIteration(Node<K, V> node) {
            return node.prev;
        }
    }
}
