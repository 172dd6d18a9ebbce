/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixtalin.ssg.gameUI;

public class ItemSelectionView {}
