package com.michaelflisar.lumberjack;

/**
 * Stand-in for Lumberjack's (com.michaelflisar.lumberjack, not served by the registries here) log
 * filter: decides whether a line reaches the tree.
 */
public interface ILogFilter {
    boolean isEnabled(int priority, String tag);
}
