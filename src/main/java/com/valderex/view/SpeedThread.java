/*
 * Animates the needle for DashboardView. Every 20 ms it moves the shared static mCurSpeed 0.5
 * toward mTargetSpeed, upward while mSpeedDelta is positive and downward otherwise, and clamps it
 * at the target. It loops until running is cleared or it is interrupted, which drawNeedle and
 * setCurSpeed both do.
 */
package com.valderex.view;

import android.util.Log;

class SpeedThread extends Thread {
    final DashboardView view;

    // 쓰레드 멤버 변수
    private volatile boolean running = false;

    // 생성자
    SpeedThread(DashboardView view) {
        this.view = view;
    }

    // 쓰레드 설정
    public void setRunning(boolean run) {
        running = run;
    }

    public void run() {
        while (running && !this.isInterrupted()) {
            try {
                // 아주 약간 쉬고
                sleep(20);

                // 업데이트 속도와 현재속도 업데이트
                if (DashboardView.mSpeedDelta > 0.0f) {
                    // Clamping makes mCurSpeed equal the target exactly, which drawNeedle's
                    // equality test relies on; going from 0 to 60 takes 120 ticks, at least 2.4 s.
                    DashboardView.mCurSpeed += 0.5f;
                    DashboardView.mCurSpeed = DashboardView.mCurSpeed > DashboardView.mTargetSpeed ? DashboardView.mTargetSpeed : DashboardView.mCurSpeed;
                }
                else {
                    DashboardView.mCurSpeed -= 0.5f;
                    DashboardView.mCurSpeed = DashboardView.mCurSpeed < DashboardView.mTargetSpeed ? DashboardView.mTargetSpeed : DashboardView.mCurSpeed;
                }

                // 목표 속도에 도달했을 경우 - 로그를 남긴다.
                if (DashboardView.mCurSpeed == DashboardView.mTargetSpeed) {
                    Log.d(view.TAG, "SameSpeed");
                }
            }
            catch (InterruptedException e) {
                // An interrupt stops the thread.
                break;
            }
            catch (Exception e) {
            }
        }
    }
}
