/*
 * Holds a char array and a read or write position, with no methods.
 */
package unnamed;

class CharBuffer2
{
	char	chars[];
	int	pos;
}
