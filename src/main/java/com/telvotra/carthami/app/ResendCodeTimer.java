/*
 * Counts down once per second on the register screen's handler before a new code may be requested.
 */
package com.telvotra.carthami.app;

class ResendCodeTimer implements Runnable {
    final  Register register;

    ResendCodeTimer(Register register) {
        this.register = register;
    }

    @Override
    public void run() {
        // Decrements before testing: from 60 the first run shows "59秒". The value must start at 1
        // or more, since only an exact 0 stops the reposting.
        this.register.countdown--;
        if (this.register.countdown == 0) {
            this.register.timerText.setText("重新拉取");
            this.register.timerText.setEnabled(true);
            return;
        }
        this.register.timerText.setText(this.register.countdown + "秒");
        this.register.timerText.setEnabled(false);
        this.register.handler.postDelayed(this, 1000);
    }
}
