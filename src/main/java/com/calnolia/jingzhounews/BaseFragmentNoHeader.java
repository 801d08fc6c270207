/*
 * Abstract subclass of BaseFragment that adds no members of its own.
 */
package com.calnolia.jingzhounews;

public abstract class BaseFragmentNoHeader extends BaseFragment {

}
