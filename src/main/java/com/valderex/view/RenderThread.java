package com.valderex.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws SurfaceDashboardView frames in a loop. Each pass sleeps 20 ms three times, so a frame
 * takes at least 60 ms, or about 16 frames per second at most.
 */
class RenderThread extends Thread {
    final SurfaceDashboardView owner;

    // 쓰레드 멤버 변수
    private volatile boolean running = false;

    // 서피스 홀더
    private SurfaceHolder holder = null;
    // 서피스 뷰
    private SurfaceDashboardView view = null;

    // 생성자
    public RenderThread(SurfaceDashboardView view, SurfaceHolder surface_holder, SurfaceDashboardView surface_view) {
        this.owner = view;

        holder = surface_holder;
        this.view = surface_view;
    }

    // 쓰레드 설정
    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        Canvas canvas = null;

        while (running && !this.isInterrupted()) {
            // Each pass locks its own canvas; the one posted by the previous pass is not posted again.
            canvas = null;
            try {
                synchronized (holder) {
                    // 아주 약간 쉬고
                    sleep(20);

                    // Canvas 를 가져온다.
                    if (holder != null) {
                        // Returns null when there is no surface to draw on. drawFrame then draws
                        // nothing, and the finally block skips the unlock.
                        canvas = holder.lockCanvas(null);
                    }

                    // 아주 약간 쉬고
                    sleep(20);

                    // 프레임을 그려준다.
                    if (view != null) {
                        view.drawFrame(canvas);
                    }
                }
            }
            catch (InterruptedException e) {
                // An interrupt stops the thread.
                break;
            }
            catch (Exception e) {
            }
            finally {
                try {
                    // Only a canvas obtained from lockCanvas is posted back, once drawFrame has
                    // finished with it, and before the sleep, which a pending interrupt ends.
                    if (canvas != null) {
                        if (holder != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }

                        sleep(20);
                    }
                }
                catch (Exception e) {
                }
            }
        }
    }
}
