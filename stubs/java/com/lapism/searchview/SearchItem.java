/*
 * Stand-in for com.lapism.searchview.SearchItem of the lapism SearchView library, which is not
 * served here. One suggestion text of a SearchAdapter.
 */
package com.lapism.searchview;

public class SearchItem {
    private final CharSequence text;

    public SearchItem(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
