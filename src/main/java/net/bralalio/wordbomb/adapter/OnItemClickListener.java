/*
 * Callback an adapter calls with the item behind a tapped row.
 */
package net.bralalio.wordbomb.adapter;

public interface OnItemClickListener<E> {

    public void onItemClicked(E item);

}
