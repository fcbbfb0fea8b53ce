/*
 * Draws the same speedometer onto a SurfaceView from a render thread. init registers the view as
 * its holder's callback, and surfaceCreated then starts a RenderThread that repeatedly locks a
 * canvas and calls drawFrame; surfaceDestroyed stops and joins that thread. The speeds are static
 * fields shared with SurfaceSpeedThread, which drawNeedle starts while the needle is off target
 * and stops on arrival. drawNeedle and setCurSpeed are synchronized on the view, so they never
 * interleave over the speedThread field.
 */
package com.valderex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class SurfaceDashboardView extends SurfaceView implements SurfaceHolder.Callback {

    final String TAG = getClass().getSimpleName();

    // 텍스트 크기
    private int mTextSizeDp = 20;

    // 뷰 너비 (그릴 때마다 갱신)
    private int mViewWidth = 0;

    // 센터 오프셋
    private int mCenterOffset = 0;
    // 디지트 바운딩 오프셋
    private int mDigitBottomOffset = 0;

    // 페인트
    private Paint mPaint = null;
    // 다이얼 이미지
    private Bitmap mDialBitmap = null;
    // 바늘 이미지
    private Bitmap mNeedleBitmap = null;
    // 디지트 이미지 배열
    private ArrayList mDigitBitmaps = null;

    // 디지트 사용 여부
    private boolean mUseDigits = false;

    // 렌더링 쓰레드
    private RenderThread renderThread = null;
    // 속도 변화 쓰레드
    private SurfaceSpeedThread speedThread = null;

    // 현재 / 타겟 스피드
    static float mTargetSpeed = 0;
    /**
     * Static, so all instances share one needle state; SurfaceSpeedThread changes mCurSpeed from
     * its own thread.
     */
    static float mCurSpeed = 0;
    /**
     * Target minus current; SurfaceSpeedThread uses only its sign to pick the direction.
     */
    static float mSpeedDelta = 0;

    // 서피스 홀더
    private SurfaceHolder surfaceHolder = null;

    // 템플릿 구현
    public SurfaceDashboardView(Context context) {
        super(context);
        init(context);
    }

    // 픽셀 비율 구하기
    private static float getPixcelRatio(Context context) {
        float ratio = 1.0f;
        try {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ratio = metrics.density;
        }
        catch (Exception e) {
        }
        return ratio;
    }

    // Dp to Pixcel
    private static int toPixels(Context context, float dipValue) {
        float ratio = getPixcelRatio(context);
        // Rounds non-negative values: 20 dp at density 2.625 is 52.5 + 0.5, cast to 53. Negative
        // values truncate toward zero, so -5.5 becomes -5.
        return (int)(dipValue * ratio + 0.5);
    }

    // 메인 초기화
    private void init(Context context) {
        if (context == null) {
            return;
        }

        try {
            int text_size = toPixels(context, mTextSizeDp);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(text_size);

            // 서피스 홀더 가져오기
            surfaceHolder = getHolder();

            // 서피스 콜백 등록
            if (surfaceHolder != null) {
                // Without this registration surfaceCreated never runs, so no RenderThread is
                // started and nothing is drawn.
                surfaceHolder.addCallback(this);
            }
        }
        catch (Exception e) {
        }
    }

    // 속도계 배경 그리기
    private void drawDial(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        try {
            if (mDialBitmap != null) {
                int padding_x = 8;

                // Centres the dial, then shifts it 8 px left: a 400 px view and a 300 px dial give
                // 42. drawNeedle and drawDigits reuse this x.
                int ix = (mViewWidth - mDialBitmap.getWidth()) / 2 - padding_x;
                int iy = 0;

                canvas.drawBitmap(mDialBitmap, ix, iy, mPaint);
            }
        } catch (Exception e) {
        }
    }

    // 바늘 그리기
    private synchronized void drawNeedle(Canvas canvas) {
        // Runs on the render thread and is synchronized with setCurSpeed, so reading and replacing
        // speedThread here can't interleave with setCurSpeed stopping it.
        if (canvas == null) {
            return;
        }

        try {
            if (mNeedleBitmap != null) {
                int padding_x = 8;

                // 다이얼 위치
                int dx = (mViewWidth - mDialBitmap.getWidth()) / 2 - padding_x;

                canvas.save();

                // 바늘 위치
                float x = dx + (mDialBitmap.getWidth() / 2) - (mNeedleBitmap.getWidth() / 2);
                // The needle's centre, which is also the rotation pivot, sits on the dial's centre
                // line at needle height minus mCenterOffset: a 200 px needle with a 30 px offset
                // puts it 170 px down.
                float y = (mNeedleBitmap.getHeight() / 2) - mCenterOffset;
                // Text mode: 0 gives -10 degrees, 50 gives 90 and 100 gives 190, turning
                // clockwise. Digit mode below sweeps 225 degrees, from -22.5 to 202.5.
                float degree = -10.0f + (mCurSpeed / 100.0f) * 200.0f; //속도에 대한 각도

                if (mUseDigits) {
                    degree = -22.5f + (mCurSpeed / 100.0f) * 225.0f;
                }

                float speedDelta = Math.abs(mTargetSpeed - mCurSpeed);
                // Started on a frame where the needle is off target; the null check avoids a
                // second thread while one is held.
                if (speedDelta != 0 && speedThread == null) {
                    speedThread = new SurfaceSpeedThread(this);
                    speedThread.setRunning(true);
                    speedThread.start();
                }

                // Exact equality works because SurfaceSpeedThread clamps to the target; clearing
                // the field lets a later frame start a new thread.
                if (speedDelta == 0 && speedThread != null) {
                    if (speedThread != null) {
                        speedThread.setRunning(false);
                    }
                    if (speedThread != null) {
                        speedThread.interrupt();
                    }
                    speedThread = null;
                }

                canvas.rotate(degree, x + (mNeedleBitmap.getWidth() / 2), y + (mNeedleBitmap.getHeight() / 2));
                canvas.drawBitmap(mNeedleBitmap, x, y, mPaint);
                canvas.restore();
            }
        } catch (Exception e) {
        }
    }

    // 속도 텍스트 그리기
    private void drawSpeedText(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        try {
            // Only the dial is required here. The text is centred on it without the 8 px shift, so
            // a 400 px view, a 300 px dial and 60 px of text give x = 50 + 150 - 30 = 170, with
            // the baseline two thirds of the way down the dial.
            if (mDialBitmap != null) {
                // 속도 텍스트
                String sSpeed = String.format("%dkm/h", (int) mCurSpeed);

                // 사이즈 및 위치
                float width = mPaint.measureText(sSpeed);

                float dw = mDialBitmap.getWidth();

                float x = (mViewWidth - dw) / 2 + dw / 2 - width / 2;
                float y = mDialBitmap.getHeight() * 2.0f / 3.0f;

                // 그린다.
                canvas.drawText(sSpeed, x, y, mPaint);
            }
        } catch (Exception e) {
        }
    }

    // 디지트 바 모양 단위로 그리기
    private void drawDigits(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        try {
            // Images are looked up by digit value, so indices 0 to 9 must hold those digits; with
            // fewer than ten images, nothing is drawn.
            if (mDialBitmap != null && mNeedleBitmap != null && mDigitBitmaps != null && mDigitBitmaps.size() >= 10) {
                int padding_x = 8;

                int dx = (mViewWidth - mDialBitmap.getWidth()) / 2 - padding_x;
                int dy = mDialBitmap.getHeight() - mDigitBottomOffset;

                int cx = (mDialBitmap.getWidth() / 2);

                // The cast truncates, so only exactly 100 gets three digits. With equal widths w,
                // those digits start at centre - 1.5w, centre - 0.5w and centre + 0.5w.
                if ((int) mCurSpeed == 100) {
                    // 100인 경우는 1, 0, 0을 출력한다.
                    int xoffset = -((Bitmap) mDigitBitmaps.get(1)).getWidth() - ((Bitmap) mDigitBitmaps.get(0)).getWidth() / 2;
                    canvas.drawBitmap((Bitmap) mDigitBitmaps.get(1), dx + cx + xoffset, dy, mPaint);

                    xoffset = -((Bitmap) mDigitBitmaps.get(0)).getWidth() / 2;
                    canvas.drawBitmap((Bitmap) mDigitBitmaps.get(0), dx + cx + xoffset, dy, mPaint);

                    xoffset = ((Bitmap) mDigitBitmaps.get(0)).getWidth() / 2;
                    canvas.drawBitmap((Bitmap) mDigitBitmaps.get(0), dx + cx + xoffset, dy, mPaint);
                }
                else {
                    // 1자리 / 2자리 분할
                    int first_digit = (int) mCurSpeed / 10;
                    // 57 gives 5 and 7, and 7 gives 0 and 7; the tens digit ends at the centre
                    // line and the ones digit starts there.
                    int second_digit = (int) mCurSpeed % 10;

                    // 출력
                    int xoffset = -((Bitmap) mDigitBitmaps.get(first_digit)).getWidth();
                    canvas.drawBitmap((Bitmap) mDigitBitmaps.get(first_digit), dx + cx + xoffset, dy, mPaint);

                    xoffset = 0;
                    canvas.drawBitmap((Bitmap) mDigitBitmaps.get(second_digit), dx + cx + xoffset, dy, mPaint);
                }
            }
        } catch (Exception e) {
        }
    }

    // 뷰 초기화
    public void initView(Context context, Bitmap dial, Bitmap needle, int origin, int centerAdd, int text_size) {
        // Only the text-mode setup changes the text size; a later call to either setup replaces
        // the mode, the centre offset and the bitmaps.
        if (context == null) {
            return;
        }

        try {
            // 로그
            Log.d(TAG, "initView");

            // 텍스트 사이즈 변경 설정
            mTextSizeDp = text_size;

            // 텍스트 사이즈 설정
            int text_size_pixel = toPixels(context, mTextSizeDp);
            mPaint.setTextSize(text_size_pixel);

            // 센터 오프셋을 저장한다.
            mCenterOffset = toPixels(context, origin + centerAdd);

            // 이미지를 저장한다.
            mDialBitmap = dial;
            mNeedleBitmap = needle;

            // 디지트를 사용하지 않는다.
            mUseDigits = false;
        }
        catch (Exception e) {
        }
    }

    // 디지트 뷰를 초기화한다.
    public void initDigitView(Context context, Bitmap dial, Bitmap needle, ArrayList digits, int origin, int centerAdd, int digitAdd) {
        if (context == null) {
            return;
        }

        try {
            // 로그
            Log.d(TAG, "initView");

            // 센터 오프셋과 디지트 바운딩 오프셋을 저장한다.
            mCenterOffset = toPixels(context, origin + centerAdd);
            // origin is added to both values before conversion: origin 10, centerAdd 5 and
            // digitAdd 40 at density 2.0 give 30 px and 100 px.
            mDigitBottomOffset = toPixels(context, origin + digitAdd);

            // 이미지와 디지트 배열을 저장한다.
            mDialBitmap = dial;
            mNeedleBitmap = needle;
            mDigitBitmaps = digits;

            // 디지트를 사용한다.
            mUseDigits = true;
        }
        catch (Exception e) {
        }
    }

    // 프레임 그리기
    protected void drawFrame(Canvas canvas) {
        if (canvas != null) {
            // Called by RenderThread with a canvas from lockCanvas while RenderThread holds the
            // holder lock; a null canvas, as when locking fails, draws nothing.
            super.draw(canvas);

            try {
                // Canvas 를 Clear 한다.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // 현재 뷰 너비 저장
                mViewWidth = getWidth();

                // 다이얼을 그린다.
                drawDial(canvas);

                // 속도를 그린다. (디지트 사용시 속도 텍스트는 그리지 않는다.)
                if (mUseDigits) {
                    drawDigits(canvas);
                }
                else {
                    drawSpeedText(canvas);
                }

                // 바늘을 그린다.
                drawNeedle(canvas);
            }
            catch (Exception e) {
            }
        }
    }

    // 속도값 세팅
    public synchronized void setCurSpeed(int speed) {
        // Synchronized with drawNeedle. The needle first jumps to the previous target: if it is
        // moving from 30 toward 60 when 80 arrives, mCurSpeed becomes 60 and mSpeedDelta 20. A
        // value outside 0 to 100 keeps the old target, so the delta is 0.
        try {
            // 현재 속도를 먼저 업데이트
            mCurSpeed = mTargetSpeed;

            // 새로운 속도값 저장
            if (speed >= 0 && speed <= 100) {
                mTargetSpeed = speed;
            }

            // 업데이트 속도 구하기
            mSpeedDelta = mTargetSpeed - mCurSpeed;

            // 이전 쓰레드 삭제 하기
            if (speedThread != null) {
                // Stopping and clearing the old thread lets the next drawNeedle start a new one
                // that reads the new mSpeedDelta.
                speedThread.setRunning(false);
            }

            if (speedThread != null) {
                speedThread.interrupt();
            }

            speedThread = null;
        }
        catch (Exception e) {
        }
    }

    /**
     * No handling is needed here, because drawFrame reads getWidth() on every frame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Log.d(TAG, "surfaceCreated");

            // 렌더링 쓰레드 기동
            renderThread = new RenderThread(this, getHolder(), this);
            // A new thread is created for each surface, since a finished Thread cannot be started
            // again.
            renderThread.setRunning(true);
            renderThread.start();
        }
        catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // 렌더링 쓰레드 정지 및 해지
            if (renderThread != null) {
                // The flag ends the loop; an interrupt wakes a sleep and ends it too.
                renderThread.setRunning(false);
            }

            if (renderThread != null) {
                renderThread.interrupt();
            }

            if (renderThread != null) {
                // Waits for the last frame to be posted: nothing may draw on the surface after this returns.
                renderThread.join();
            }

            renderThread = null;
        }
        catch (Exception e) {
        }
    }
}
