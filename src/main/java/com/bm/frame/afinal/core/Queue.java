/*
 * Defines a generic queue type on top of Collection, declaring ways to insert elements and to
 * inspect or take the head element.
 */
package com.bm.frame.afinal.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
    public boolean add(final E object);

    public E element();

    public boolean offer(final E object);

    public E peek();

    public E poll();

    public E remove();
}
