package com.zomato.ui.android.styling;

/**
 * The base of the libraries' empty-state drawable sets (mutable statics, one drawable id each).
 */
public class EmptyStateDrawables {
}
