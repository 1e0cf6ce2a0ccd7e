/*
 * Draws a TableInfo's rows as a scrollable grid in a custom View, with a header row, a highlighted
 * sort column, a selected row and cell, and thin scroll bars. setTable stores the table and posts
 * loadRunnable. loadData fills the rows, and measureLayout derives column widths, offsets and row
 * height from the text. onDraw reads those values with scrollX and scrollY and sets maxScrollX,
 * maxScrollY and lastDrawnRow, which onScroll, onFling and moveSelectionDown then rely on. While
 * scrollEnabled is false it shows only a loading message and statusLines; gesture callbacks move
 * the offsets, set the selection or re-sort by a tapped header.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

public class DataGrid
  extends View
  implements GestureDetector.OnGestureListener
{
  private int headerTextSize;
  /**
   * While false, onDraw shows the loading text instead of the grid, and onScroll and onFling leave
   * the offsets alone; reload sets it back to false.
   */
  boolean scrollEnabled;
  private float rowHeightScale;
  /**
   * Left pixel edge of each column in content coordinates, filled by measureLayout; each entry is
   * the running sum of the earlier widths, each plus one pixel and truncated.
   */
  private float[] columnOffsets;
  TableInfo table;
  private Context context;
  private final int columnLimit;
  private String[] statusLines;
  private GestureDetector gestureDetector;
  /**
   * Pixel width of each column: at least 30, and at least the header and the widest cell as
   * measured by measureText.
   */
  private float[] columnWidths;
  private float rowHeight;
  /**
   * Index of the last row drawn by the latest onDraw, which moveSelectionDown reads to decide
   * whether to scroll; -1 until rows are drawn.
   */
  int lastDrawnRow;
  private float totalWidth;
  Runnable onLoadedCallback, onErrorCallback;
  /**
   * Recomputed on every onDraw, so onScroll and onFling clamp against the sizes seen at the last
   * draw.
   */
  private float maxScrollX, maxScrollY, textBaseline;
  /**
   * Pixel offsets of the visible area into the content, both starting at 0.
   */
  float scrollX, scrollY;
  Scroller scroller;
  private View.OnLongClickListener longClickListener;
  Handler handler;
  /**
   * selectedRow and selectedColumn use -1 for no selection.
   */
  private int selectedRow, selectedColumn, textSize, textAscent;
  private Paint textPaint, rowHighlightPaint, cellHighlightPaint, 
   messagePaint, gridLinePaint, titleTextPaint, headerFillPaint,
   frozenColumnPaint, scrollBarPaint;
  /**
   * One-based index of the sorted column, set from selectedColumn + 1 in handleTap; -1 means none,
   * and onDraw subtracts 1 before indexing the arrays.
   */
  int sortColumn;
  boolean sortAscending;
  
  public DataGrid(Context context) {
    super(context);
    columnLimit = 600;
    this.context = null;
    this.table = null;
    columnWidths = null;
    columnOffsets = null;
    rowHeight = 0f;
    scrollX = 0f;
    scrollY = 0f;
    maxScrollX = 0f;
    maxScrollY = 0f;
    textBaseline = 15f;
    scroller = null;
    handler = null;
    scrollEnabled = false;
    selectedRow = -1;
    selectedColumn = -1;
    textSize = 13;
    headerTextSize = 20;
    longClickListener = null;
    lastDrawnRow = -1;
    onErrorCallback = onLoadedCallback = null;
    sortColumn = -1;
    sortAscending = true;
    init(context);
  }

  public DataGrid(Context context, AttributeSet attrs) {
    super(context, attrs);
    columnLimit = 600;
    this.context = null;
    this.table = null;
    columnWidths = null;
    columnOffsets = null;
    rowHeight = 0f;
    scrollX = 0f;
    scrollY = 0f;
    maxScrollX = 0f;
    maxScrollY = 0f;
    textBaseline = 15f;
    scroller = null;
    handler = null;
    scrollEnabled = false;
    selectedRow = -1;
    selectedColumn = -1;
    textSize = 13;
    headerTextSize = 20;
    longClickListener = null;
    lastDrawnRow = -1;
    onErrorCallback = onLoadedCallback = null;
    sortColumn = -1;
    sortAscending = true;
    init(context);
  }
  
  /**
   * Returns the text width plus left and right padding, capped at 600 pixels. The fixed spec has
   * mode AT_MOST and size 600, so the EXACTLY branch is not taken. Text 100 wide with padding 7
   * and 7 gives 114, while text 700 wide gives 600.
   */
  private int measureText(String text) {
    int specMode = View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST | 600);
    int actualSize = View.MeasureSpec.getSize(View.MeasureSpec.AT_MOST | 600);
    int result;
    if (specMode != View.MeasureSpec.EXACTLY) {
      result = (int)textPaint.measureText(text) + this.getPaddingLeft() + this.getPaddingRight();
      if (specMode == View.MeasureSpec.AT_MOST) result = Math.min(result, actualSize);
    } else result = actualSize;
    return result;
  }
  
  private void init(Context context) {
    this.context = context;
    // The detector reports to this view's OnGestureListener methods; the handler runs the posted
    // runnables on the thread that created the view.
    gestureDetector = new GestureDetector(this);
    handler = new Handler();
  }

  // loads the table's rows and re-measures the grid, noting when memory ran out
  final void loadData(int column, boolean ascending) {
    try {
      table.loadRows(this, column, ascending);
      outOfMemory = false;
    } catch (OutOfMemoryError e) {
      table.getRows().size();
      outOfMemory = true;
    }
    measureLayout();
  }

  private final Runnable loadRunnable = new GridLoadLauncher(this);
  
  final Runnable loadingRunnable = new GridInvalidator(this);
  
  private int touchCount = 0;
  /**
   * Subtracts widths until x falls inside a column. With widths 50 and 80, x = 60 leaves 10 after
   * the first and -70 after the second, giving column 1. An x past the last column returns the
   * last one, and a negative x returns 0.
   */
  private int columnAt(float x) {
    for (int i = 0; i < columnWidths.length; i++) {
      x -= columnWidths[i];
      if (x < 0) return i;
    }
    return columnWidths.length - 1;
  }
  
  void handleTap(MotionEvent event) {
    selectedColumn = columnAt(event.getX() + scrollX);
    if (event.getY() > rowHeight) {
      // The row index counts from the first data row. With rowHeight 20 and scrollY 0, a tap at y
      // 65 gives (65 - 20) / 20 = 2. A tap below the last row clears the row selection but keeps
      // the column.
      if ((int)((event.getY() - rowHeight + scrollY) / rowHeight) < table.getRows().size())
        selectedRow = (int)((event.getY() - rowHeight + scrollY) / rowHeight);
      else selectedRow = -1;
      this.invalidate();
    } else {
      // Tapping the column already sorted ascending switches it to descending. Any other header
      // tap, or a tap on a descending column, sorts ascending.
      sortAscending = sortColumn == selectedColumn + 1 && sortAscending ? false : true;
      sortColumn = selectedColumn + 1;
      // Jumps back to the top, because the reload changes the row order.
      scrollY = 0;
      reload();
    }
  }
  
  /**
   * Rebuilds every paint from the current textSize and headerTextSize, so setTextSize and
   * setHeaderTextSize take effect only when this runs again, from setTable or refresh.
   */
  private final void initPaints() {
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);
    textPaint.setColor(Color.BLACK);
    rowHighlightPaint = new Paint();
    rowHighlightPaint.setAntiAlias(true);
    rowHighlightPaint.setTextSize(textSize);
    rowHighlightPaint.setColor(0xffaaaaaa);
    cellHighlightPaint = new Paint();
    cellHighlightPaint.setAntiAlias(true);
    cellHighlightPaint.setTextSize(textSize);
    cellHighlightPaint.setColor(Color.LTGRAY);
    messagePaint = new Paint();
    messagePaint.setAntiAlias(true);
    messagePaint.setTextSize(headerTextSize);
    messagePaint.setColor(Color.BLACK);
    gridLinePaint = new Paint();
    gridLinePaint.setColor(0xffbbbbbb);
    titleTextPaint = new Paint();
    titleTextPaint.setAntiAlias(true);
    titleTextPaint.setTextSize(textSize);
    titleTextPaint.setColor(Color.BLACK);
    headerFillPaint = new Paint();
    headerFillPaint.setStyle(Paint.Style.FILL);
    headerFillPaint.setColor(Color.CYAN);
    frozenColumnPaint = new Paint();
    frozenColumnPaint.setStyle(Paint.Style.FILL);
    frozenColumnPaint.setColor(Color.YELLOW);
    scrollBarPaint = new Paint();
    scrollBarPaint.setColor(Color.GRAY);
    // measureText, the row height in measureLayout and many positions in onDraw all use this
    // padding.
    this.setPadding(7, 3, 7, 3);
  }

  /**
   * initPaints must have run first, since this measures with textPaint and the padding it sets.
   */
  final void measureLayout() {
    int maxWidth;
    ArrayList<String[]> rows = table.getRows();
    columnWidths = new float[table.getColumns().size()];
    for (int i = 0; i < columnWidths.length; i++) {
      // Each column starts at its header text width, floored at 30 pixels.
      maxWidth = this.measureText(table.getColumns().get(i).getName());
      columnWidths[i] = Math.max(maxWidth, 30f); 
    }
    for (String[] row : rows)
    { 
      int col = 0;
      for (String cell : row)
      { 
        // Null cells and cells beyond the column count widen no column.
        if (cell != null && col < columnWidths.length) {
          maxWidth = this.measureText(cell);
          if (columnWidths[col] < maxWidth) columnWidths[col] = maxWidth;
        }
        col++;
      }
    }
    // Spec 0 has mode UNSPECIFIED and size 0, so the row height is the text's ascent plus descent
    // plus top and bottom padding.
    int specMode = MeasureSpec.getMode(0);
    int specSize = MeasureSpec.getSize(0);
    textAscent = (int)textPaint.ascent();
    int height;
    if (specMode != MeasureSpec.EXACTLY) {
      height = (int)(-textAscent + textPaint.descent()) + 
          this.getPaddingTop() + this.getPaddingBottom();
      if (specMode == MeasureSpec.AT_MOST) height = Math.min(height, specSize);
    } else height = specSize;
    rowHeight = height;
    // The header text sits 6 pixels above the bottom of the first row, and onDraw places every
    // data row's baseline relative to it.
    textBaseline = rowHeight - 6;
    columnOffsets = new float[table.getColumns().size()];
    maxWidth = 0;
    // Widths 50.4 and 80 give offsets 0 and 51, then a total of 51 + 81 = 132.
    for (int i = 0; i < columnOffsets.length; i++) {
      columnOffsets[i] = maxWidth;
      maxWidth += (int)(columnWidths[i] + 1);
    }
    totalWidth = maxWidth;
  }

  public final int getSelectedRow() {
    return selectedRow;
  }

  public final void setRowHeightScale(float rowHeightScale) {
    this.rowHeightScale = rowHeightScale;
  }

  public final void setTextSize(int textSize) {
    this.textSize = textSize;
  }
  
  public final void setTable(TableInfo table, Runnable onLoaded, Runnable onError) {
    try {
      this.table = table;
      onLoadedCallback = onLoaded;
      onErrorCallback = onError;
      // The paints are made here, before the load is posted, so textPaint exists before any
      // measuring or drawing.
      initPaints();
      handler.post(loadRunnable);
    } catch (Exception e) {}
  }

  public final void setStatusLines(String[] newLines) {
    statusLines = newLines;
    handler.post(loadingRunnable);
  }

  /**
   * Subtracts this view's top from y, so an event measured from the parent becomes local to the
   * grid before the detector sees it.
   */
  public final boolean handleTouch(MotionEvent event) {
    event.setLocation(event.getX(), event.getY() - this.getTop());
    return gestureDetector.onTouchEvent(event);
  }

  public final int getSelectedColumn() {
    return selectedColumn;
  }

  public final void setHeaderTextSize(int headerTextSize) {
    this.headerTextSize = headerTextSize;
  }

  /**
   * Returns onDraw to the loading text and drops old status lines before the load is posted again.
   */
  public final void reload() {
    statusLines = null;
    scrollEnabled = false;
    this.invalidate();
    handler.post(loadRunnable);
  }

  /**
   * Applies changed text sizes: new paints, then new widths and row height, then a redraw.
   */
  public final void refresh() {
    initPaints();
    measureLayout();
    this.invalidate();
  }

  public final void clearSelection() {
    selectedColumn = -1;
    selectedRow = -1;
  }

  public final void moveSelectionUp() {
    int currentRow;
    // Nothing happens when no row or the first row is selected.
    if (!(selectedRow > 0)) return;
    selectedRow--;
    // With rowHeight 20 and scrollY 100, row 5 is the first visible one, so moving the selection
    // to row 4 scrolls up one row.
    currentRow = (int)(scrollY / rowHeight);
    if (selectedRow < currentRow) scrollY -= rowHeight;
    this.invalidate();
  }

  public final void moveSelectionDown() {
    int currentRow;
    // Nothing happens with no selection or at the last row; the row count of the last draw, not
    // the current height, decides the scroll.
    if (selectedRow == -1 || selectedRow >= table.getRows().size() - 1) return;
    selectedRow++;
    currentRow = lastDrawnRow;
    if (selectedRow > currentRow) scrollY += rowHeight;
    this.invalidate();
  }

  public final void moveSelectionLeft() {
    int currentColumn;
    if (selectedColumn <= 0) return;
    selectedColumn--;
    // The first visible column is the one under the left padding; moving left of it scrolls so the
    // selected column starts at the padding.
    currentColumn = columnAt(scrollX + this.getPaddingLeft() + 1);
    if (selectedColumn < currentColumn)
      scrollX = columnOffsets[selectedColumn] - this.getPaddingLeft();
    this.invalidate();
  }

  public final void moveSelectionRight() {
    int currentColumn;
    if (selectedColumn == -1 || 
        selectedColumn >= columnWidths.length - 1) return;
    selectedColumn++;
    // The column under the right screen edge counts as the last visible one; moving past it
    // scrolls the selected column to the left edge.
    currentColumn = columnAt(scrollX + ViewTable.screenWidth);
    if (selectedColumn > currentColumn)
      scrollX = columnOffsets[selectedColumn] - this.getPaddingLeft();
    this.invalidate();
  }

  public final void resetSelection() {
    selectedColumn = -1;
    selectedRow = -1;
  }

  public final void resetScrollY() {
    scrollY = 0;
  }

  @Override 
  protected void onDetachedFromWindow() {
    // Loading stops and the rows are released when the view leaves the window. A screen whose
    // table failed to open has none.
    if (table != null) {
      table.cancel();
      table.clearRows();
    }
    scrollEnabled = false;
    Runtime.getRuntime().gc();
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // A touch stops a fling in progress so the content holds still under the finger.
    if (scrollEnabled && scroller != null  && !(scroller.isFinished()))
      scroller.forceFinished(true);
    return false;
  }
  
  @Override 
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int numRows;
    if (table == null) return;
    // All rows plus two extra row heights set how far the grid can scroll vertically.
    float contentHeight = rowHeight * (table.getRows().size() + 2);
    Rect clip = canvas.getClipBounds();
    maxScrollX = totalWidth - ViewTable.screenWidth;
    if (maxScrollX < 0) maxScrollX = 0;
    maxScrollY = contentHeight - clip.bottom;
    if (maxScrollY < 0) maxScrollY = 0;
    if (scrollEnabled) {
      // startColumn and startRow are the first visible column and row; offsetX and offsetY are how
      // far they are scrolled past their own edges, and every position below subtracts them.
      int startColumn = columnAt(scrollX);
      int startRow = (int)(scrollY / rowHeight);
      float offsetX = scrollX - columnOffsets[startColumn];
      float offsetY = scrollY % rowHeight;
      numRows = this.getPaddingTop() + this.getPaddingBottom();
      canvas.drawRect(0, 0, ViewTable.screenWidth, 
          numRows + textBaseline, headerFillPaint);
      if (sortColumn >= 0) {
        // sortColumn is one-based, so sortColumn - 1 is its array index; the band for the last
        // column stretches to the screen edge.
        float rectLeft = columnOffsets[sortColumn - 1] - 
            columnOffsets[startColumn] - offsetX;
        if (rectLeft < ViewTable.screenWidth) {
          float rectWidth = (sortColumn == columnWidths.length) ? 
              ViewTable.screenWidth - rectLeft : 
                columnWidths[sortColumn - 1] - this.getPaddingLeft() + 1;
          canvas.drawRect(rectLeft - this.getPaddingLeft(),
              0, rectLeft + rectWidth, numRows + textBaseline, frozenColumnPaint);
        }
      }
      for (int i = startColumn; i < columnWidths.length; i++) {
        float posX = columnOffsets[i] - 
            columnOffsets[startColumn] - offsetX;
        // Columns are drawn left to right until one starts past the screen width.
        if (!(posX < ViewTable.screenWidth)) break;
        canvas.drawText(table.getColumns().get(i).getName(), posX, textBaseline, textPaint);
      }
      canvas.drawLine(0, numRows + textBaseline, ViewTable.screenWidth, 
          numRows + textBaseline, gridLinePaint);
      ArrayList<String[]> rows = table.getRows();
      if (rows.size() > 0) {
        float bottom = textBaseline + numRows;
        // Clips off the header row so scrolled rows never draw over it.
        canvas.clipRect(0, rowHeight + 1, ViewTable.screenWidth, ViewTable.screenHeight);
        for (int i = startRow; i < rows.size(); i++) {
          // Each baseline sits one row below the header, shifted up by offsetY. With rowHeight 20,
          // baseline 14, startRow 3 and offsetY 5, row 4 lands at 14 + 20 - 5 + 20 = 49.
          float posY = textBaseline + ((i - startRow) * rowHeight) - offsetY + rowHeight;
          if (!(posY < clip.bottom)) break;
          lastDrawnRow = i;
          canvas.drawLine(0, posY + numRows, ViewTable.screenWidth, posY + numRows, gridLinePaint);
          if (i == selectedRow) {
            canvas.drawRect(0, 1 + (posY - textBaseline), 
                ViewTable.screenWidth, rowHeight + (posY - textBaseline), 
                rowHighlightPaint);
          }
          // bottom ends as the lowest row line, which is where the vertical grid lines drawn after
          // the loop stop.
          bottom = posY + numRows; 
          String[] row = rows.get(i);
          for (int column = startColumn; column < columnWidths.length; column++) {
            float posX = columnOffsets[column] - columnOffsets[startColumn] - offsetX;
            if (!(posX < ViewTable.screenWidth)) break;
            if (i == selectedRow && column == selectedColumn) {
              float rectWidth = (column + 1 == columnWidths.length) ? ViewTable.screenWidth - posX : 
                  columnWidths[column] - this.getPaddingLeft() + 1;
              canvas.drawRect(posX - this.getPaddingLeft(), posY - textBaseline + 1, 
                  posX + rectWidth, rowHeight + (posY - textBaseline), 
                  cellHighlightPaint);
            }
            // Each cell is clipped to its column minus the right padding, so long text is cut
            // instead of running into the next column; save and restore undo that clip before the
            // next cell.
            canvas.save();
            canvas.clipRect(posX, 0, columnWidths[column] + posX - 
                this.getPaddingRight(), ViewTable.screenHeight);
            canvas.drawText(row[column] == null ? "" : row[column], posX, posY, textPaint);
            canvas.restore();
          }
        }
        for (int i = startColumn; i < columnWidths.length; i++) {
          float posX = columnOffsets[i] - columnOffsets[startColumn] - offsetX;
          if (!(posX < ViewTable.screenWidth)) break;
          // Lines go only between columns, so none is drawn at the left edge of the first visible
          // column.
          if (i > startColumn) canvas.drawLine(posX - this.getPaddingLeft(),
              0, posX - this.getPaddingLeft(), bottom, gridLinePaint);
        }
      }
      if (totalWidth > clip.width()) {
        // The thumb's width is the visible share of the full width: a 400-pixel clip over 800
        // pixels of columns gives a 200-pixel thumb, placed in proportion to scrollX.
        float scrollBarWidth = clip.width() * clip.width() / totalWidth;
        float scrollBarOffsetX = scrollX / (totalWidth - scrollBarWidth) * 
            (clip.width() - clip.width() * scrollBarWidth / totalWidth);
        canvas.drawRect(scrollBarOffsetX, clip.bottom - 3, scrollBarOffsetX + scrollBarWidth, 
            clip.bottom,  /* scroll bar bottom */    
            scrollBarPaint);
      } 
      if (contentHeight > clip.height()) {
        // The vertical bar leaves out the header row; its thumb shows the visible height below the
        // header in proportion to the height of all rows.
        float rowsHeight = contentHeight - rowHeight;
        float scrollBarHeight = (clip.height() - rowHeight) * 
            (clip.height() - rowHeight) / rowsHeight;
        float scrollBarOffsetY = rowHeight + 
            (clip.height() - rowHeight - (clip.height() - rowHeight) * scrollBarHeight / rowsHeight) * 
            (scrollY / (rowsHeight - scrollBarHeight));
        canvas.drawRect(clip.right - 3, scrollBarOffsetY, clip.right, 
            scrollBarOffsetY + scrollBarHeight,  /* scroll bar bottom */    
            scrollBarPaint);
      }
    } else { // not scrollEnabled
      canvas.drawText("正在加载数据. 请稍候...", 40, 100, messagePaint);
      if (statusLines != null) {
        // While loading, status lines start at y 150, each 50 pixels below the one before.
        numRows = 150;
        for (String line : statusLines) {
          canvas.drawText(line, 40, numRows, messagePaint);
          numRows += 50;
        }
      }
    }
  }

  boolean outOfMemory = false;
  boolean layoutPending = false;
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    if (scrollEnabled) {
      scroller = new Scroller(context);
      // With no rows, only horizontal fling is allowed.
      if (table.getRows().size() == 0) velocityY = 0.0f;
      // The velocities are negated because the content moves against the finger; the limits are
      // the maximum offsets from the last draw.
      scroller.fling((int)scrollX, 
          (int)scrollY, 
          (int)velocityX * -1, (int)velocityY * -1, 
          0, (int)maxScrollX, 0, (int)maxScrollY);
      handler.post(scrollRunnable);
    }
    return true;
  }

  @Override
  public void onLongPress(MotionEvent event) {
    // Only a press below the header on a table with rows picks a new cell; a row or column out of
    // range becomes -1.
    if (table.getRows().size() > 0 && event.getY() > rowHeight) {
      selectedColumn = columnAt(event.getX() + scrollX);
      selectedRow = (int)((event.getY() - rowHeight + scrollY) / rowHeight);
      if (selectedRow > table.getRows().size() - 1)
        selectedRow = -1;
      if (selectedColumn > columnOffsets.length - 1)
        selectedColumn = -1;
    }
    // The listener receives the root view and fires whenever both a row and a column are selected,
    // including a selection left from earlier when this press set none.
    if (selectedColumn != -1 && selectedRow != -1) {
      this.invalidate();
      if (longClickListener != null) 
        longClickListener.onLongClick(this.getRootView());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes whatever size the parent offers, in any spec mode.
    setMeasuredDimension(
        View.MeasureSpec.getSize(widthMeasureSpec), 
        View.MeasureSpec.getSize(heightMeasureSpec));
  }

  @Override 
  protected void onRestoreInstanceState(Parcelable state) {
    // The state must be the Bundle made by onSaveInstanceState, read back with the same keys.
    Bundle bundle = (Bundle)state;
    super.onRestoreInstanceState(bundle.getParcelable("super_state"));
    scrollX = bundle.getFloat("x_pos");
    scrollY = bundle.getFloat("y_pos");
    selectedRow = bundle.getInt("selected_row");
    selectedColumn = bundle.getInt("selected_column");
  }

  @Override 
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    Bundle bundle = new Bundle();
    bundle.putFloat("x_pos", scrollX);
    bundle.putFloat("y_pos", scrollY);
    bundle.putInt("selected_row", selectedRow);
    bundle.putInt("selected_column", selectedColumn);
    bundle.putParcelable("super_state", superState);
    return bundle;
  }

  MotionEvent pressEvent = null;
  boolean scrolled = false;
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // scrolled records that the finger moved after onShowPress cleared it.
    scrolled = true;
    if (scrollEnabled) {
      scrollX += distanceX;
      if (scrollX < 0) scrollX = 0;
      else if (scrollX > maxScrollX) scrollX = maxScrollX;
      // Vertical scrolling happens only when there are rows.
      if (table.getRows().size() > 0) {
        scrollY += distanceY;
        if (scrollY < 0) scrollY = 0; 
        else if (scrollY > maxScrollY) scrollY = maxScrollY;
      }
      this.invalidate();
    }
    return true;
  }

  private final Runnable delayedTapRunnable = new GridUpdater(this);

  @Override
  public void onShowPress(MotionEvent e) {
    scrolled = false;
    pressEvent = e;
    // The press is kept, and delayedTapRunnable runs after 200 ms unless it is removed first.
    handler.postDelayed(delayedTapRunnable, 200); 
  }
  
  Runnable scrollRunnable = new ScrollRunnable(this);
  
  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    // The tap is handled here, so the delayed tap from onShowPress must not run too.
    handler.removeCallbacks(delayedTapRunnable);
    handleTap(event);
    return false;
  }
  
  @Override
  public void setOnLongClickListener(View.OnLongClickListener listener) {
    longClickListener = listener;
  }
}
