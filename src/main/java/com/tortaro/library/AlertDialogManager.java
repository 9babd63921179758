package com.tortaro.library;

/**
 * Kept by FindActivity and SearchActivity for their alerts; nothing of it is called yet.
 */
public class AlertDialogManager {
}
