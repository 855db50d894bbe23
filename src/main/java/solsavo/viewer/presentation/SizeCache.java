/*
 * Plain holder for per-cell sizes and their offsets.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class SizeCache
{
	SizeCache()
    {
    }

    Dimension cellSizes[];
    int cellOffsets[];
}
