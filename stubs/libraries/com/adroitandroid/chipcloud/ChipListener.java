/*
 * Stand-in for com.adroitandroid.chipcloud (library com.adroitandroid:chipcloud 2.2.1).
 * Why: com.adroitandroid:chipcloud 2.2.1 and 2.1.0 are refused by Maven Central, so the filter dialogs
 * (ui/dialog) get these small classes instead: ChipCloud (a wrapping row layout of chips), Chip (a toggle
 * chip) and ChipListener (selection callbacks), with just the members the app calls, under the names the
 * library has (addChip, setSelectedColor, setSelectedFontColor, setChipListener, select, deselect,
 * chipSelected, chipDeselected).
 */
package com.adroitandroid.chipcloud;

/** Told when the user selects or deselects a chip; index is the chip's position in its ChipCloud. */
public interface ChipListener {

    void chipSelected(int index);

    void chipDeselected(int index);
}
