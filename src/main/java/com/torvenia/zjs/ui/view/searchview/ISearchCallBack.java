/*
 * Receives text from a search view, once while the user types and once on submit.
 */
package com.torvenia.zjs.ui.view.searchview;

import org.jetbrains.annotations.NotNull;

public interface ISearchCallBack {
    void onQueryChanged(@NotNull String query);
    void onSearchSubmit(@NotNull String query);
}
