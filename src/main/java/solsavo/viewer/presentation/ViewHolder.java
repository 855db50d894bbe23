/*
 * Mutable holder for a single PresentationState, whose reference can be replaced in place.
 */
package solsavo.viewer.presentation;

final class ViewHolder
{
    PresentationState state;
}
