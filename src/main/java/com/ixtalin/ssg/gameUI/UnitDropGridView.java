/*
 * Draws a 5 by 5 isometric formation board, scaled uniformly to fit the view and centred, and
 * turns touch points into board cells for dropping units. A cell's pixel position is a first point
 * plus its first coordinate times one offset vector plus its second coordinate times the other;
 * posToPoint, onDraw and getPointByPos each rebuild this from the view size. bx counts locked
 * leading columns, which are shaded, get a lock image for 1 to 3, and are skipped by hit testing.
 * Units come from the formation map given to updateFormation and edited in place, where zero-count
 * entries are drawn tinted only while showTempArmyView is set and are purged by
 * updateFormationByRemove and removeAllTempView.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

public class UnitDropGridView extends GFDropGridView implements GameConstant {

    /**
     * Extra magnification applied to the offset vectors and the design size, but not to the first
     * points.
     */
    public static final float zoom = 1.5f;

    /**
     * Added once per unit of the second cell coordinate (y in posToPoint);
     * BATTLE_TILE_OFFSETY_POINT is added per unit of the first. Both are design values later
     * multiplied by the fit scale.
     */
    public static final PointF BATTLE_TILE_OFFSETX_POINT = new PointF(
            UIMainView.Scale(17.4f) * zoom, UIMainView.Scale(6.47f * 1.0f) * zoom);
    /**
     * Its negative y makes each step in the first coordinate move up the screen.
     */
    public static final PointF BATTLE_TILE_OFFSETY_POINT = new PointF(
            UIMainView.Scale(11.2f) * zoom, UIMainView.Scale(-10.1f) * zoom);

    /**
     * Top-left anchors of cell (0, 0) for unit images, the lock shading and the highlight tile, in
     * that order, in design units before scaling.
     */
    public static final PointF BATTLE_TILE_FIRST_POINT = new PointF(
            UIMainView.Scale(6.51f), UIMainView.Scale(65.6f));

    public static final PointF BATTLE_COVER_FIRST_POINT = new PointF(
            UIMainView.Scale(4.3f), UIMainView.Scale(91.5f));

    public static final PointF BATTLE_LIGHT_FIRST_POINT = new PointF(
            UIMainView.Scale(5.0f), UIMainView.Scale(77.5f));

    public static final int UNIT_SIZE = UIMainView.Scale(23.0f);
    /**
     * Design size of the board; the fit scale is the smaller of view width and view height divided
     * by these.
     */
    public static final int DROP_GRID_VIEW_WIDTH = (int) (UIMainView.Scale(150.0f) * zoom);
    public static final int DROP_GRID_VIEW_HEIGHT = (int) (UIMainView.Scale(95.0f) * zoom);
    
    /**
     * Highlight tile image, loaded once and shared by all instances.
     */
    private static final Drawable TILE = DeviceInfo.getScaleImage("bg-ground-selected.png");
    /**
     * Unit image cache shared by every instance, keyed by army type plus 1000 for the enemy set.
     */
    private static SparseArray<Drawable> images = new SparseArray<Drawable>();

    /**
     * Keys come from FormationItem.getIndex(first, second); null until updateFormation, and onDraw
     * draws nothing while it is null.
     */
    private SparseArray<FormationItem> formation = null;
    private Paint coverPaint = null;
    
    private boolean showHighlight = false;
    /**
     * Top-left of the highlight tile in view pixels, taken from posToPoint.
     */
    private float highlightX = 0, highlightY = 0;
    /**
     * Set by onDraw from the offset vectors and read by getPointByPos, so hit tests before the
     * first draw see a zero tile size.
     */
    public float tileWidth = 0, tileHeight = 0;
    /**
     * Count of locked leading columns; getPointByPos starts its search at this column and returns
     * no cell once it reaches 5.
     */
    private int bx;
    /**
     * Fit scale, rewritten by each method that converts between cells and pixels.
     */
    private float scale;
    /**
     * Reset and reused for the lock shading on each draw.
     */
    private Path path = new Path();
    
    public boolean enemyFormationView = false; // 视图是否是敌军视图(解锁和敌军位置都和己方不同)
    public boolean showTempArmyView = false; // 显示部队数量为0的部队
    
    public UnitDropGridView() {
        this.setBackgroundColor(Color.TRANSPARENT);
        coverPaint = new Paint(); 
        coverPaint.setColor(Color.DKGRAY); 
        // Dark grey at alpha 190 of 255, used for the locked-column shading.
        coverPaint.setAlpha(190);
    }
    
    public void cancelHighlight() {
        showHighlight = false;
        this.invalidate();
    }

    /**
     * Returns one cell's bounding box in pixels at the current fit scale, the same sums onDraw
     * stores in tileWidth and tileHeight. Width adds both offsets' x; height is the second
     * offset's y minus the first's negative y. It also updates scale.
     */
    public Point getTitleSize() {
        int width = this.getWidth();
        int height = this.getHeight();
        
        float size_x = (float)width / DROP_GRID_VIEW_WIDTH;
        float size_y = (float)height / DROP_GRID_VIEW_HEIGHT;
        
        scale = Math.min(size_x, size_y);
        
        float oyy = BATTLE_TILE_OFFSETY_POINT.y * scale;
        float oyx = BATTLE_TILE_OFFSETY_POINT.x * scale;
        float oxx = BATTLE_TILE_OFFSETX_POINT.x * scale;
        float oxy = BATTLE_TILE_OFFSETX_POINT.y * scale;
        
        return new Point((int)(oxx + oyx), (int)(-oyy + oxy));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (formation == null)  return;
        
        int width = this.getWidth();
        int height = this.getHeight();
        
        float size_x = (float)width / DROP_GRID_VIEW_WIDTH;
        float size_y = (float)height / DROP_GRID_VIEW_HEIGHT;
        
        // For a design size of 300 by 190 and a 450 by 190 view, scale is min(1.5, 1.0) = 1.0 and
        // startX becomes (450 - 300) / 2 = 75, centring the board.
        scale = Math.min(size_x, size_y);
        
        float dx = DROP_GRID_VIEW_WIDTH * scale;
        float dy = DROP_GRID_VIEW_HEIGHT * scale;
        
        float startX = (width - dx) * 0.5f;
        float startY = (height - dy) * 0.5f;
        
        // The shading anchor is taken before startX and startY move to the tile anchor, because
        // both anchors share the same centring offset.
        float cx = startX + BATTLE_COVER_FIRST_POINT.x * scale;
        float cy = startY + BATTLE_COVER_FIRST_POINT.y * scale;
        
        startX += BATTLE_TILE_FIRST_POINT.x * scale;
        startY += BATTLE_TILE_FIRST_POINT.y * scale;
        
        float oyy = BATTLE_TILE_OFFSETY_POINT.y * scale;
        float oyx = BATTLE_TILE_OFFSETY_POINT.x * scale;
        float oxx = BATTLE_TILE_OFFSETX_POINT.x * scale;
        float oxy = BATTLE_TILE_OFFSETX_POINT.y * scale;
        
        tileWidth = oxx + oyx;
        tileHeight = -oyy + oxy;
        
        // Unit images are drawn as a fixed square that follows the fit scale.
        float iw = UIMainView.Scale(25.0f) * scale * zoom;
        float ih = UIMainView.Scale(25.0f) * scale * zoom;
        
        // 画选中的格子框
        if (showHighlight) {
            // Drawn before the units, so the units paint over the highlight.
            TILE.setBounds((int)highlightX, (int)highlightY, (int)(highlightX + tileWidth), (int)(highlightY + tileHeight));
            TILE.setAlpha(150);
            TILE.setAlpha(200);
            TILE.draw(canvas);
        }

        // Enemy boards skip the shading and the locks.
        if (!enemyFormationView) {
            // 画遮罩
            float cx1 = cx + 5.0f * oxx;
            float cy1 = cy + 5.0f * oxy;

            // Parallelogram from the shading anchor: five steps along the second-coordinate
            // offset, then bx steps along the first. It covers the locked columns for every row,
            // and with bx 0 it has no area.
            float cx2 = cx1 + bx * oyx;
            float cy2 = cy1 + bx * oyy;

            float cx3 = cx + bx * oyx;
            float cy3 = cy + bx * oyy;

            path.reset();
            path.moveTo(cx, cy);
            path.lineTo(cx1, cy1);
            path.lineTo(cx2, cy2);
            path.lineTo(cx3, cy3);
            path.close();
            canvas.drawPath(path, coverPaint);

            // 画锁
            Drawable image = getLockImage(bx);
            if (image != null) {
                // Lock bounds are fixed design positions, not multiplied by the fit scale or
                // shifted by the centring; only bx 1 to 3 set bounds.
                switch (bx) {
                case 1:
                    image.setBounds(
                            UIMainView.Scale(45.0f),
                            UIMainView.Scale(90.0f),
                            UIMainView.Scale(45.0f) + UIMainView.Scale(70.75f),
                            UIMainView.Scale(90.0f) + UIMainView.Scale(31.5f));
                    break;
                case 2:
                    image.setBounds(
                            UIMainView.Scale(60.0f),
                            UIMainView.Scale(76.25f),
                            UIMainView.Scale(60.0f) + UIMainView.Scale(70.75f),
                            UIMainView.Scale(76.25f) + UIMainView.Scale(31.5f));
                    break;
                case 3:
                    image.setBounds(
                            UIMainView.Scale(72.875f),
                            UIMainView.Scale(60.25f),
                            UIMainView.Scale(72.875f) + UIMainView.Scale(70.75f),
                            UIMainView.Scale(60.25f) + UIMainView.Scale(31.5f));
                    break;
                }

                image.draw(canvas);
            }
        }

        // 画部队
        int gridX, gridY;
        // i and j are the cell coordinates used as formation keys. Enemy boards draw them
        // mirrored, so cell (0, 0) lands where (4, 4) would be.
        for (int i = 0; i < 5; ++i) {
        	if (enemyFormationView) {
        		gridX = 5 - 1 - i;
        	} else {
        		gridX = i;
        	}
            
            float start_x = startX + gridX * oyx;
            float start_y = startY + gridX * oyy;
            for (int j = 0; j < 5; ++j) {
                int key = FormationItem.getIndex(i, j);
                FormationItem item = formation.get(key);
                if (item != null) {
                	if (enemyFormationView) {
                		gridY = 5 - 1 - j;
                	} else {
                		gridY = j;
                	}
                    
                    float sx = start_x + gridY * oxx;
                    float sy = start_y + gridY * oxy;
                    
                    int armyType = item.armyType;
                    Drawable image = getArmyImage(armyType);
                    if (image != null) {
                        // Cached images are shared, so the tint and alpha set for a zero-count
                        // unit stay on that Drawable; the else branch resets them for normal
                        // units. Zero-count units are skipped entirely unless showTempArmyView is
                        // set.
                        if (item.armyCount == 0) {
                            if (showTempArmyView) {
                                image.setAlpha(128);
                                image.setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
                            } else {
                                continue;
                            }
                        } else {
                            image.clearColorFilter();
                            image.setAlpha(255);
                        }
                        image.setBounds((int)sx, (int)sy, (int)(sx + iw), (int)(sy + ih));
                        image.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Only 1, 2 and 3 map to a file name; any other value passes null on to
     * DeviceInfo.getScaleImage.
     */
    private Drawable getLockImage(int bx) {
        String name = null;
        switch (bx) {
        case 1: name = "form-unlock-c.png"; break;
        case 2: name = "form-unlock-b.png"; break;
        case 3: name = "form-unlock-a.png"; break;
        }
        return DeviceInfo.getScaleImage(name);
    }

    private Drawable getArmyImage(int armyType) {
    	// Adding 1000 keeps enemy images apart from own-side images of the same type in the shared
    	// cache, for types 0 to 999.
    	int key = armyType + (enemyFormationView? 1000 : 0);
        Drawable drawable = images.get(key);
        
        if (drawable == null) {
        	String name;
        	if (enemyFormationView) {
        		name = String.format(Locale.ROOT, "formation_r-%d.png", armyType);
        	} else {
        		name = String.format(Locale.ROOT, "formation_b-%d.png", armyType);
        	}
            
            Drawable image = DeviceInfo.getScaleImage(name);
            // Failed loads are not cached, so a missing image is looked up again on every call.
            if (image != null)
                images.put(key, image);

            drawable = image;
        }

        return drawable;
    }
    
    /**
     * Redraws at once because the shading and lock depend on bx; hit tests pick up the new value
     * on their next call.
     */
    public void updateBeginX(int _bx) {
        bx = _bx;
        
        this.invalidate();
    }

    /**
     * The map is kept by reference, so this view's later edits change the caller's map too.
     */
    public void updateFormation(SparseArray<FormationItem> formation) {
        this.formation = formation;
        
        this.postInvalidate();
    }
    
    public void highlightIndex(int x, int y) {
        // Uses no distance limit, so any touch highlights the nearest unlocked cell; only a fully
        // locked board (bx 5 or more) clears the highlight.
        Point nearPosByPoint = getPointByPos(x, y, false);
        if (nearPosByPoint.x < 0) {
            showHighlight = false;
        } else {
            showHighlight = true;
            
            PointF f = posToPoint(nearPosByPoint.x, nearPosByPoint.y);
            
            highlightX = f.x;
            highlightY = f.y;
        }
        
        this.invalidate();
    }
    
    /**
     * x is the first cell coordinate and y the second. Returns the highlight tile's top-left for
     * that cell in view pixels and stores the fit scale. For example, cell (2, 1) is the light
     * anchor plus two first-coordinate steps plus one second-coordinate step.
     */
    public PointF posToPoint(int x, int y) {
        PointF firstPoint = new PointF();
        
        int width = this.getWidth();
        int height = this.getHeight();
        
        float size_x = (float)width / DROP_GRID_VIEW_WIDTH;
        float size_y = (float)height / DROP_GRID_VIEW_HEIGHT;
        
        scale = Math.min(size_x, size_y);
        
        float dx = DROP_GRID_VIEW_WIDTH * scale;
        float dy = DROP_GRID_VIEW_HEIGHT * scale;
        
        float startX = (width - dx) * 0.5f;
        float startY = (height - dy) * 0.5f;
        
        startX += BATTLE_LIGHT_FIRST_POINT.x * scale;
        startY += BATTLE_LIGHT_FIRST_POINT.y * scale;
        
        float oyy = BATTLE_TILE_OFFSETY_POINT.y * scale;
        float oyx = BATTLE_TILE_OFFSETY_POINT.x * scale;
        float oxx = BATTLE_TILE_OFFSETX_POINT.x * scale;
        float oxy = BATTLE_TILE_OFFSETX_POINT.y * scale;
        
        float startX_ = startX + x * oyx;
        float startY_ = startY + x * oyy;
        
        firstPoint.x =  (startX_ + y * oxx);
        firstPoint.y =  (startY_ + y * oxy);
        
        return firstPoint;
    }
    
    /**
     * Finds the unlocked cell whose centre is nearest the touch by squared distance. With
     * accuracy, a cell counts only within half the tile diagonal: tileWidth 40 and tileHeight 30
     * give halves 20 and 15 and a limit of 625, so a touch 10 right and 10 below a centre (200)
     * qualifies. Without accuracy, the first cell is always taken and then beaten by any nearer
     * one. Ties keep the earlier cell, and (-1, -1) means none qualified.
     */
    protected Point getPointByPos(int tx, int ty, boolean accuracy) {
        if (bx >= 5) return new Point(-1, -1);
        
        int dis = 0;
        Point rtPoint = new Point(-1, -1);
        
        // Integer halves give the offset from a tile's top-left corner to its centre.
        int tileWidth_ = (int) (tileWidth / 2.0f);
        int tileHeight_ = (int) (tileHeight / 2.0f);
        float minDis = tileWidth_ * tileWidth_ + tileHeight_ * tileHeight_;
        for (int j = 0; j < 5; ++j) {
            for (int i = bx; i < 5; ++i) {
                PointF tempPoint = posToPoint(i, j);
                
                int x = (int) (tx - tileWidth_ - tempPoint.x);
                int y = (int) (ty - tileHeight_ - tempPoint.y);
                
                int tempDis = x * x + y * y;
                // rtPoint.x < 0 stands for no cell chosen yet.
                if (rtPoint.x < 0 || tempDis < dis) {
                    if (minDis > tempDis || !accuracy) {
                        dis = tempDis;
                        rtPoint.set(i, j);
                    }
                }
            }
        }
        
        return rtPoint;
    }
    
    /**
     * When no cell qualifies, the (-1, -1) point goes to FormationItem.getIndex unchanged.
     */
    public int getIndexInside(int x, int y, boolean accuracy) {
        Point pointByPos = getPointByPos(x, y, accuracy);
        return FormationItem.getIndex(pointByPos.x, pointByPos.y);
    }
    
    public FormationItem getArmyHeaderInfo(int index) {
        return formation == null ? null : formation.get(index);
    }
    
    /**
     * A zero count hides the unit from onDraw unless showTempArmyView is set, and marks it for
     * removal by updateFormationByRemove. formation must already be set.
     */
    public void hideArmyProperty(int index) {
        FormationItem item = formation.get(index);
        if (item != null) {
            item.armyCount  = 0;
            this.invalidate();
        }
    }

    /**
     * Restores a count of 1, which onDraw draws normally.
     */
    public void showArmyProperty(int index) {
        FormationItem item = formation.get(index);
        if (item != null) {
            item.armyCount  = 1;
            this.invalidate();
        }
    }
    
    /**
     * Negative indexes are ignored. Zero-count entries are purged first, so an entry hidden at
     * this same index is dropped and rebuilt as a new item. The cell then holds one unit of
     * armyType, replacing any earlier type.
     */
    public void updateFormationByIndex(int index, int armyType) {
        if (index >= 0) {
            updateFormationByRemove();
            
            FormationItem item = formation.get(index);
            if (item == null) {
                FormationItem value = FormationItem.dataWithArmyType(armyType, 1, index);
                formation.put(index, value);
            } else {
                item.armyCount = 1;
                item.armyType = armyType;
            }

            this.invalidate();
        }
    }
    
    /**
     * Scratch buffer shared by every instance, sized for the 25 cells of the 5 by 5 board.
     */
    private static final int removeKeys[] = new int[25];
    public void updateFormationByRemove() {
        int count = 0;
        
        // Keys are gathered first and removed after the loop, because removing from a SparseArray
        // while walking it by index would shift the later entries.
        int size = formation.size();
        for (int i = 0; i < size; ++i) {
            FormationItem item = formation.valueAt(i);
            if (item.armyCount == 0) {
                int key = formation.keyAt(i);
                removeKeys[count++] = key;
            }
        }
        
        for (int i = 0; i < count; ++i)
            formation.remove(removeKeys[i]);
    }

    public SparseArray<FormationItem> getFormation() {
        return formation;
    }

    /**
     * Converts a cell to the coordinate frame that getGlobalVisibleRect reports, by adding the
     * view's visible top-left to the highlight-tile corner.
     */
    public PointF getTileOrigin(int x, int y) {
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        
        PointF origin = posToPoint(x, y);
        origin.x += rect.left;
        origin.y += rect.top;
        return origin;
    }

    public void resetDroppedView() {
        
    }

    public void savePastDroppedInfo() {
        
    }
    
    /**
     * Sums armyCount over entries whose FormationItem coordinates equal position; formation must
     * be set.
     */
    public int getDragedViewCountByPos(Point position) {
    	int count = 0;
        int size = formation.size();
        for (int i = 0; i < size; ++i) {
        	 FormationItem item = formation.valueAt(i);
        	 if (item.getX() == position.x && item.getY() == position.y) {
        		 count += item.armyCount;
        	 }
        }
    	return count;
    }
    
    /**
     * Sums armyCount over all entries of armyType, so hidden zero-count entries add nothing.
     */
    public int getDragedViewCountByType(int armyType) {
    	int count = 0;
        int size = formation.size();
        for (int i = 0; i < size; ++i) {
        	 FormationItem item = formation.valueAt(i);
        	 if (item.armyType == armyType) {
        		 count += item.armyCount;
        	 }
        }
    	return count;
    }
    
    /**
     * Acts only while zero-count units are being shown. It turns the flag off, deletes every
     * zero-count entry, and queues a redraw with postInvalidate.
     */
    public void removeAllTempView() {
        if (showTempArmyView) {
            showTempArmyView = false;
            if (formation != null) {
                int count = formation.size();
                // 倒序遍历, 删除后前面的下标不变
                for (int i = count - 1; i >= 0; --i) {
                    FormationItem item = formation.valueAt(i);
                    if (item == null)
                        continue;
                    
                    if (item.armyCount == 0)
                        formation.remove(formation.keyAt(i));
                }
            }
            this.postInvalidate();
        }
    }
}
