/*
 * Animates the needle for SurfaceDashboardView. Every 20 ms it moves the shared static mCurSpeed
 * 0.5 toward mTargetSpeed, upward while mSpeedDelta is positive and downward otherwise, and clamps
 * it at the target. It keeps looping, logging under the owner's tag while at the target, until
 * drawNeedle or setCurSpeed clears running or interrupts it.
 */
package com.valderex.view;

import android.util.Log;

class SurfaceSpeedThread extends Thread {
    final SurfaceDashboardView owner;

    // 쓰레드 멤버 변수
    private volatile boolean running = false;

    // 생성자
    SurfaceSpeedThread(SurfaceDashboardView view) {
        this.owner = view;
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
                if (SurfaceDashboardView.mSpeedDelta > 0.0f) {
                    // Clamping makes mCurSpeed equal the target exactly, which drawNeedle's
                    // equality test needs; going from 0 to 60 takes 120 ticks, at least 2.4 s.
                    SurfaceDashboardView.mCurSpeed += 0.5f;
                    SurfaceDashboardView.mCurSpeed = SurfaceDashboardView.mCurSpeed > SurfaceDashboardView.mTargetSpeed ? SurfaceDashboardView.mTargetSpeed : SurfaceDashboardView.mCurSpeed;
                }
                else {
                    SurfaceDashboardView.mCurSpeed -= 0.5f;
                    SurfaceDashboardView.mCurSpeed = SurfaceDashboardView.mCurSpeed < SurfaceDashboardView.mTargetSpeed ? SurfaceDashboardView.mTargetSpeed : SurfaceDashboardView.mCurSpeed;
                }

                // 목표 속도에 도달했을 경우 - 로그를 남긴다.
                if (SurfaceDashboardView.mCurSpeed == SurfaceDashboardView.mTargetSpeed) {
                    Log.d(owner.TAG, "SameSpeed");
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
