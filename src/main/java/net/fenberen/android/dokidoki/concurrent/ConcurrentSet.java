/*
 * A Set built on a ConcurrentHashMap whose keys are the elements and whose values are all one
 * shared marker object; each method hands off to the map, so thread behaviour and the rejection of
 * null elements follow ConcurrentHashMap.
 */
package net.fenberen.android.dokidoki.concurrent;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentSet<E> extends AbstractSet<E> implements Set<E>, Serializable {


	private static final long serialVersionUID = -8672117787651310382L;
	
	private final ConcurrentHashMap<E,Object> map;  

	private static final Object PRESENT = new Object(); 

	public ConcurrentSet() {  
		map = new ConcurrentHashMap<E,Object>();  
	}  

	public ConcurrentSet(int initialCapacity) {  
		map = new ConcurrentHashMap<E,Object>(initialCapacity);  
	}  
	@Override
	public boolean add(E e) {
		// put returns the previous value, which is null only when the key was absent, so adding an
		// element that is already present returns false.
		return map.put(e, PRESENT)==null;  
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public boolean contains(Object o) {
		return map.containsKey(o);
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		// Called through AbstractMap so the plain Set returned by keySet() is used
		return ((AbstractMap<E, Object>) map).keySet().iterator();
	}

	@Override
	public boolean remove(Object o) {
		return map.remove(o)==PRESENT;
	}

	@Override
	public int size() {
		return map.size();
	}


}
