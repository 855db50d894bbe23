/*
 * Mutable holder for a row, column and depth index.
 */
package solsavo.viewer.presentation;

class IndexTriple
{
	int row;
	int column;
	int depth;
}
