/*
 * The skin editor's paint surface and its controls. SurfaceLayoutListener creates a PaintSession
 * after layout. PaintSession copies sectionBitmap into a mutable bitmap, picks a whole-number zoom
 * from its size, and edits pixels on touch with selectedTool: 0 brush, 1 colour picker, 2 eraser,
 * 3 fill. Presets live in presetColors, and selectedColor counts them in reverse, so every preset
 * read or write goes through presetIndex. The other listeners choose a preset, set one by hex,
 * switch tools, undo and redo, and handle the exit dialog.
 */
package com.zennera.minecrafthub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.CustomDialog;
import unnamed.DialogButton;
import unnamed.ImageUtils;
import unnamed.SkinFormatUtil;

/**
 * The paint surface: draws sectionBitmap zoomed to fit (and the grid), and turns touches into
 * edits with the selected tool. A thread redraws it while running.
 */
class PaintSession extends View implements Runnable {
    SkinEditor a;
    /**
     * volatile so the redraw thread sees the false written by pause without other synchronization.
     */
    public volatile boolean running;
    Thread thread;
    Paint gridPaint = new Paint();
    /**
     * Pixel offsets that centre the zoomed section in the view.
     */
    int offsetX, offsetY;
    /**
     * True from ACTION_DOWN until the stroke's first edit, which is when the undo snapshot is
     * taken.
     */
    boolean newStroke;

    PaintSession(SkinEditor a) {
        super(a);
        this.a = a;
        // setPixels needs a mutable bitmap, and copy(..., true) makes one, which replaces the
        // activity's reference.
        a.sectionBitmap = a.sectionBitmap.copy(SkinFormatUtil.bitmapConfig, true);
    }

    public void resume() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void pause() {
        // The loop checks running every 50 ms, so join waits for about one sleep at most.
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void run() {
        while (running) {
            // postInvalidate is the redraw request allowed off the UI thread, so this loop
            // repaints the view about 20 times a second.
            postInvalidate();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // This is the largest whole zoom that fits both sides, but at least 1. For example, a
        // 64x32 section in a 500x300 view gives min(7, 9) = 7.
        a.zoomLevel = Math.max(1, Math.min(w / a.sectionSizeX, h / a.sectionSizeY));
        // The leftover space is split evenly; in that example (500 - 64*7) / 2 = 26.
        offsetX = (w - a.sectionSizeX * a.zoomLevel) / 2;
        offsetY = (h - a.sectionSizeY * a.zoomLevel) / 2;
    }

    @Override
    protected void onDraw(Canvas c) {
        int z = a.zoomLevel, w = a.sectionSizeX * z, h = a.sectionSizeY * z;
        // A null source rect scales the whole bitmap into the destination, so each section pixel
        // fills a z-by-z square.
        c.drawBitmap(a.sectionBitmap, null, new Rect(offsetX, offsetY, offsetX + w, offsetY + h), null);
        if (a.showGrid) {
            // Using <= draws one more line than there are cells, so both outer edges get a line.
            for (int i = 0; i <= a.sectionSizeX; i++) {
                c.drawLine(offsetX + i * z, offsetY, offsetX + i * z, offsetY + h, gridPaint);
            }
            for (int i = 0; i <= a.sectionSizeY; i++) {
                c.drawLine(offsetX, offsetY + i * z, offsetX + w, offsetY + i * z, gridPaint);
            }
        }
    }

    /**
     * A stroke starts with ACTION_DOWN; its first edit inside the section records the pixels
     * before it. Brush and eraser draw a line from the last touch point (dragStartX/Y).
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // floor before the cast keeps touches left of or above the section negative. A plain cast
        // would turn -0.5 into 0 and paint column 0.
        int x = (int) Math.floor((e.getX() - offsetX) / a.zoomLevel);
        int y = (int) Math.floor((e.getY() - offsetY) / a.zoomLevel);
        int w = a.sectionSizeX, h = a.sectionSizeY, r = a.brushSize;
        boolean down = e.getActionMasked() == MotionEvent.ACTION_DOWN;
        boolean inside = x >= 0 && y >= 0 && x < w && y < h;
        if (down) {
            newStroke = true;
            a.dragStartX = x;
            a.dragStartY = y;
        }
        Bitmap b = a.sectionBitmap;
        int index = presetIndex(a);
        // The picker copies the touched pixel into the current preset and then shows it.
        if (a.selectedTool == 1 && inside) {
            a.presetColors.set(index, b.getPixel(x, y));
            a.showPresetColor(a.selectedColor);
        }
        // Nothing is edited for the picker, for fill moves after the first touch, or while a new
        // stroke is still outside the section. The point is still recorded, so a later brush move
        // draws from it.
        if (a.selectedTool == 1 || (a.selectedTool == 3 && !down) || (newStroke && !inside)) {
            a.dragStartX = x;
            a.dragStartY = y;
            return true;
        }
        // The whole section is copied into an array, edited, and written back in one call.
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        if (newStroke) {
            // clone keeps the snapshot separate from the array edited below.
            a.recordUndo(pixels.clone());
            a.dataChanged = true;
            newStroke = false;
        }
        int color = a.selectedTool == 2 ? Color.TRANSPARENT : (Integer) a.presetColors.get(index);
        if (a.selectedTool == 3) {
            // The start index is x + y*w, row-major like getPixels with stride w.
            fill(pixels, x + y * w, pixels[x + y * w], color);
        } else {
            // The line from the last point uses as many steps as the longer axis. For example,
            // (2,3) to (6,4) gives 4 steps: (2,3) (3,3) (4,3) (5,3) (6,4). max(1, ...) keeps steps
            // above zero when the finger hasn't moved.
            int steps = Math.max(1, Math.max(Math.abs(x - a.dragStartX), Math.abs(y - a.dragStartY)));
            for (int k = 0; k <= steps; k++) {
                int cx = a.dragStartX + (x - a.dragStartX) * k / steps;
                int cy = a.dragStartY + (y - a.dragStartY) * k / steps;
                // Each point paints a square of side 2r+1 clipped to the section, so r 0 paints a
                // single pixel.
                for (int i = Math.max(0, cx - r); i <= Math.min(w - 1, cx + r); i++) {
                    for (int j = Math.max(0, cy - r); j <= Math.min(h - 1, cy + r); j++) {
                        pixels[i + j * w] = color;
                    }
                }
            }
        }
        a.dragStartX = x;
        a.dragStartY = y;
        b.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
        return true;
    }

    /** The preset that selectedColor shows, read in reverse as showPresetColor does. */
    static int presetIndex(SkinEditor a) {
        // This maps k to size-1-k. With 10 presets, selectedColor 0 is preset 9 and selectedColor
        // 9 is preset 0.
        return Math.abs(a.selectedColor - a.presetColors.size() + 1);
    }

    /** Flood fill of the 4-connected area of colour target that holds pixel start. */
    void fill(int[] pixels, int start, int target, int color) {
        // Without this check, recoloured pixels would still match target and be pushed again
        // without end.
        if (target == color) {
            return;
        }
        int w = a.sectionSizeX;
        // A pixel pushes neighbours only when it is recoloured, which happens at most once, so the
        // pushes never exceed four per pixel plus the start.
        int[] stack = new int[pixels.length * 4 + 1];
        int n = 0;
        stack[n++] = start;
        while (n > 0) {
            int p = stack[--n];
            // Pixels already filled or of another colour are skipped, and that is how the fill
            // stops.
            if (pixels[p] != target) {
                continue;
            }
            pixels[p] = color;
            // The row-edge checks keep p-1 and p+1 from wrapping onto the next row.
            if (p % w > 0) stack[n++] = p - 1;
            if (p % w < w - 1) stack[n++] = p + 1;
            if (p >= w) stack[n++] = p - w;
            if (p + w < pixels.length) stack[n++] = p + w;
        }
    }
}

/** Places the paint surface once the editor is laid out, and starts it. */
class SurfaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    SkinEditor a;

    SurfaceLayoutListener(SkinEditor a) {
        this.a = a;
    }

    @Override
    public void onGlobalLayout() {
        // Waiting for layout gives the new view a real size in onSizeChanged. Removing the
        // listener first makes only one PaintSession.
        a.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        a.paintSession = new PaintSession(a);
        a.surface.addView(a.paintSession);
        a.paintSession.resume();
    }
}

/** The ten presets, listed in the order selectedColor counts them. */
class PresetClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    SkinEditor a;

    PresetClickListener(SkinEditor a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        int n = a.presetColors.size();
        CharSequence[] items = new CharSequence[n];
        for (int k = 0; k < n; k++) {
            // Row k shows preset size-1-k, matching presetIndex, so which can be stored as
            // selectedColor directly.
            int c = (Integer) a.presetColors.get(Math.abs(k - n + 1));
            SpannableString s = new SpannableString("\u2588\u2588\u2588 " + ImageUtils.colorToHex(c));
            // The span colours only the three block characters.
            s.setSpan(new ForegroundColorSpan(c), 0, 3, 0);
            items[k] = s;
        }
        new AlertDialog.Builder(a).setTitle(a.paletteTitle).setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.selectedColor = which;
        a.showPresetColor(which);
    }
}

/** Sets the selected preset to a colour typed as #RRGGBB. */
class ColorWheelClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    SkinEditor a;
    EditText hex;

    ColorWheelClickListener(SkinEditor a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        hex = new EditText(a);
        // The field starts with the current preset's colour as hex.
        hex.setText(ImageUtils.colorToHex((Integer) a.presetColors.get(PaintSession.presetIndex(a))));
        new AlertDialog.Builder(a).setTitle(R.string.editor_color_title).setView(hex)
                .setPositiveButton(android.R.string.ok, this).setNegativeButton(R.string.action_cancel, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Color.parseColor throws IllegalArgumentException for text it can't read, and that
            // case is reported by the toast below.
            a.presetColors.set(PaintSession.presetIndex(a), Color.parseColor(hex.getText().toString().trim()));
            a.showPresetColor(a.selectedColor);
        } catch (IllegalArgumentException e) {
            Toast.makeText(a, R.string.editor_color_invalid, Toast.LENGTH_SHORT).show();
        }
    }
}

/** Brush, colour picker, eraser, fill. */
class ToolsClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    SkinEditor a;

    ToolsClickListener(SkinEditor a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(a).setItems(R.array.editor_tools, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which follows the order of R.array.editor_tools, the same tool numbers onTouchEvent
        // tests.
        a.selectedTool = which;
        a.setToolIcon(which);
    }
}

class UndoClickListener implements View.OnClickListener {
    SkinEditor a;

    UndoClickListener(SkinEditor a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        // The surface is redrawn at once instead of waiting for the redraw thread's next pass.
        a.undo();
        a.paintSession.invalidate();
    }
}

class RedoClickListener implements View.OnClickListener {
    SkinEditor a;

    RedoClickListener(SkinEditor a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.redo();
        a.paintSession.invalidate();
    }
}

/** Exit dialog: Save saves and leaves, Exit leaves without saving, Cancel stays. */
class SaveDialogCallback implements CustomDialog.Callback {
    SkinEditor a;

    SaveDialogCallback(SkinEditor a) {
        this.a = a;
    }

    @Override
    public void onButton(CustomDialog dialog, DialogButton button) {
        // The negative button matches neither branch, so it only closes the dialog.
        if (button == DialogButton.POSITIVE) {
            a.save();
            a.finish();
        } else if (button == DialogButton.NEUTRAL) {
            a.finish();
        }
    }
}
