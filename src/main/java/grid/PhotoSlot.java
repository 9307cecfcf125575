/*
 * Mutable pair with public fields and no checks; nothing ties the two indexes together.
 */
package grid;

/**
 * A grid position and the index of the data item shown there.
 */
public class PhotoSlot {
    public int adapterPosition;
    public int dataIndex;

    public PhotoSlot(int adapterPosition, int dataIndex) {
        this.adapterPosition = adapterPosition;
        this.dataIndex = dataIndex;
    }
}
