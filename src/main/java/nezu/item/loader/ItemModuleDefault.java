/*
 * ItemModule subclass with no members, inheriting all behaviour unchanged.
 */
package nezu.item.loader;

import nezu.item.ItemModule;

public class ItemModuleDefault extends ItemModule {

}
