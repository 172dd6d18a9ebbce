/*
 * Interface with no methods; FilterItemView declares that it implements it.
 */
package com.ixtalin.ssg.view.shop;

public interface FilterArmyPropertyViewListener {
}
