/*
 * Callback that receives the adapter position of a clicked list item.
 */
package selvetec.motivaciony.aliento;

public interface ItemClickListener {

    void onItemClick(int position);
}
