// Replacement for the DiscreteScrollView library's InfiniteScrollAdapter: HistoryAct only declares a field of it.
package com.yarolegovich.discretescrollview;

public class InfiniteScrollAdapter {
}
