/*
 * Advances one frame of the bar animation. For each index it moves a percentage image's height and
 * its value label's top margin by per-index deltas, clamping each at its target, then reposts the
 * step until every value sits on its target. The fragment's percentageImages, valueViews,
 * imageDeltas, textDeltas, imageTargets and textTargets are read in parallel by index.
 */
package com.telvotra.carthami.app;

import android.widget.RelativeLayout;

class StatisticsAnimator implements Runnable {
	final FragmentHistoryStatistics2 statistics;

	StatisticsAnimator(FragmentHistoryStatistics2 statistics) {
		this.statistics = statistics;
	}

	@Override
	public void run() {
		boolean finished = true;
		for(int i = 0; i < statistics.percentageImages.length; ++i) {
			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) statistics.percentageImages[i].getLayoutParams();
			imageParams.height += statistics.imageDeltas[i];
			// Clamp direction follows the delta's sign: growing bars stop at the target from
			// below, shrinking ones from above. Example: height 90, delta 20, target 100 gives
			// 110, clamped to 100.
			if(statistics.imageDeltas[i] > 0) {
				if(imageParams.height > statistics.imageTargets[i]) {
					imageParams.height = statistics.imageTargets[i];
				}
			} else if(statistics.imageDeltas[i] < 0){
				if(imageParams.height < statistics.imageTargets[i]) {
					imageParams.height = statistics.imageTargets[i];
				}
			}
			
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) statistics.valueViews[i].getLayoutParams();
			textParams.topMargin += statistics.textDeltas[i];
			// Mirrors the image clamp; a negative delta raises the label and stops it at
			// textTargets.
			if(statistics.textDeltas[i] < 0) {
				if(textParams.topMargin < statistics.textTargets[i]) {
					textParams.topMargin = statistics.textTargets[i];
				}
			} else if(statistics.textDeltas[i] > 0) {
				if(textParams.topMargin > statistics.textTargets[i]) {
					textParams.topMargin = statistics.textTargets[i];
				}
			}
			
			// Reassigning the params makes the views lay out again with the edited height and
			// margin.
			statistics.percentageImages[i].setLayoutParams(imageParams);
			statistics.valueViews[i].setLayoutParams(textParams);
			
			// One view off target keeps finished false for the whole pass.
			finished = finished && imageParams.height == statistics.imageTargets[i];
			finished = finished && textParams.topMargin == statistics.textTargets[i];
		}
		
		// Keep stepping until every bar and label has reached its target
		if(!finished) {
			// Reposts animationStep, not this instance, through the fragment's handler, which
			// onDestroyView clears.
			statistics.handler.postDelayed(statistics.animationStep, statistics.frameDelayMillis);
		}			
	}
}
