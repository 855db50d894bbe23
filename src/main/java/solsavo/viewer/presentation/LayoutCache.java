/*
 * Plain holder for per-cell sizes and offsets, plus the layout's total width and height.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class LayoutCache
{
	LayoutCache()
    {
    }

    Dimension cellSizes[];
    int cellOffsets[];
    int totalWidth;
    int totalHeight;
}
