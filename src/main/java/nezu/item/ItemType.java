/*
 * The kind of custom item, read from the upper-cased "type" key.
 */
package nezu.item;

public enum ItemType {
	BLOCK,
	ITEM;
}
