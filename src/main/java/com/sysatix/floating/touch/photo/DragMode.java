/*
 * Drag state a crop region keeps; any value but None draws its outline in the active colour.
 */
package com.sysatix.floating.touch.photo;

/**
 * What a touch on the crop region is doing: nothing, moving it, or growing it.
 */
enum DragMode {
    None, Move, Grow
}
