/*
 * Counts down the resend timer by decrementing DiscoveryPassword.countdownSeconds once per run,
 * reposting itself every 1000 ms until the count reaches zero and the button is re-enabled.
 */
package com.telvotra.carthami.app;

class ResendCountdown implements Runnable {

	ResendCountdown(DiscoveryPassword activity) {
		this.activity = activity;
	}

	final DiscoveryPassword activity;

	@Override
	public void run() {
		activity.countdownSeconds--;

		// The decrement comes before the test. Starting at 3, the runs show 2秒 and then 1秒; at 0
		// the label switches, the view is enabled and nothing further is posted.
		if (activity.countdownSeconds == 0) {
			activity.timerView.setText("重新拉取");
			activity.timerView.setEnabled(true);
		} else {
			activity.timerView.setText(activity.countdownSeconds + "秒");
			activity.timerView.setEnabled(false);
			// post自己,在1000毫秒后
			activity.handler.postDelayed(this, 1000);
		}
	}

}
