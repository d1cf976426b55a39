/*
 * Stand-in for SwingX's HighlighterPipeline, which no served SwingX release holds:
 * a pipeline is a CompoundHighlighter over the given highlighters.
 */
package org.jdesktop.swingx.decorator;

public class HighlighterPipeline extends CompoundHighlighter {

	public HighlighterPipeline(Highlighter[] highlighters) {
		super(highlighters);
	}
}
