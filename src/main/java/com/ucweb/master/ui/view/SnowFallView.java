/*
 * Animates falling snow. The constructor scatters 25 flakes over the screen. Each onDraw adds a
 * flake at the top every 20 frames, steps the wind through a fixed gust pattern, moves, fades and
 * draws each flake, and drops those that have left the canvas. All flakes share one bitmap, and
 * the movement itself is done by Particle.update with the current wind level. Nothing here
 * schedules redraws, so flakes move only as often as onDraw is called.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.ucweb.base.AppEnv;
import com.ucweb.master.R;
import com.ucweb.master.particles.Particle;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * 自定义的一个表示雪花飘落的View
 */
public class SnowFallView extends View {
	/**
	 * This array is read with a pre-increment starting from index 0, so a gust plays entries 1 to
	 * 13: from 2 up to 5 and back down to 1, one entry per second.
	 */
	private static final int[] windLevels = new int[] { 1, 2, 3, 4, 4, 4, 5, 5,
			4, 3, 3, 2, 1, 1 };
	private Random random = new Random();

	/**
	 * 表示所有雪花Particle的集合
	 */
	private Set<Particle> flakes = new HashSet<Particle>();

	/**
	 * 增加雪花的次数计数器 计数器每到20的时候都会增加一片雪花并清零
	 */
	private int spawnCounter = 0;

	/**
	 * 滑出界面、需要移除的雪花
	 */
	private Set<Particle> expired = new HashSet<Particle>();

	/**
	 * 0-5级风
	 */
	private int windLevel = 0;

	/**
	 * 记录上次风级变化的时间
	 */
	private long windChangeTime = System.currentTimeMillis();

	/**
	 * 当前风级在windLevels中的下标
	 */
	private int windIndex = 0;

	/**
	 * 用于模拟的雪花图
	 */
	private Bitmap flakeBitmap;

	public SnowFallView(Context context) {
		super(context);
		// 加载模拟雪花图片
		flakeBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.snowing);

		// 获取屏幕的宽度和高度 初始化25个小的雪花
		final int screenWidth = AppEnv.getResources().getDisplayMetrics().widthPixels;
		// The flakes are spread over the whole screen, not the view. Any that land outside a
		// smaller view are expired on the first frame.
		final int screenHeight = AppEnv.getResources().getDisplayMetrics().heightPixels;
		for (int i = 0; i < 25; i++) {
			// 计算出雪花出现的位置并加入到集合中
			flakes.add(createFlake((int) (random.nextFloat() * screenWidth),
					(int) (random.nextFloat() * screenHeight)));
		}
	}

	protected void onDraw(Canvas c) {
		// 记录绘画的次数
		spawnCounter++;
		// 如果绘画的次数达到20次 就随机出现一片雪花
		if (spawnCounter >= 20) {
			float r = random.nextFloat();
			// Placing y at minus the bitmap width puts the new flake just above the top edge.
			flakes.add(createFlake((int) (r * c.getWidth()),
					-flakeBitmap.getWidth()));
			// 刷新计数器
			spawnCounter = 0;
		}

		// 计算刮风的情况 无风20秒后按windLevels的顺序每秒切换一次风级
		long timeNow = System.currentTimeMillis();
		// During calm, the first gust level starts once more than 20 s have passed since the last
		// change.
		if (windLevel == 0) {
			if (timeNow - windChangeTime > 20000) {
				windLevel = windLevels[++windIndex];
				windChangeTime = timeNow;
			}
		} else {
			if (timeNow - windChangeTime > 1000) {
				if (windIndex < windLevels.length - 1) {
					windLevel = windLevels[++windIndex];
					windChangeTime = timeNow;
				} else {
					// After the last entry the wind returns to calm, and the 20 s wait starts
					// over.
					windIndex = 0;
					windLevel = 0;
					windChangeTime = timeNow;
				}
			}
		}

		// 设置SnowParticle的状态 画出雪花并且把滑出界面的雪花添加到移除集合中（expired）
		for (Particle flake : flakes) {
			flake.update(windLevel);
			// Below four-fifths of the view's height, a flake loses alpha equal to its speed on
			// every frame, floored at 0.
			if (flake.positionY > getHeight() * 4 / 5) {
				flake.alpha = Math.max((flake.alpha - flake.speed), 0);
			}
			flake.draw(c);
			// A flake expires when it is past the right edge, fully past the left edge, or below
			// the bottom. Being above the top does not count, so newly spawned flakes survive.
			if (flake.positionX > c.getWidth()
					|| flake.positionX < -flake.bitmap.getWidth()
					|| flake.positionY > c.getHeight()) {
				// Expired flakes are collected here and removed after the loop, because removing
				// from the HashSet while iterating over it would throw
				// ConcurrentModificationException.
				expired.add(flake);
			}
		}

		// 移除滑出界面的雪花
		flakes.removeAll(expired);
		// 清空移除集合，方便下次使用
		expired.clear();
	}

	private Particle createFlake(int x, int y) {
		// 随机算出一个数作为雪花的放大比率 其中0.5是最小比率
		float flakeScale = Math.max(1f * 1.5f * random.nextFloat(), 0.5f);
		// 根据放大比率算出透明度, 雪花越大越透明, 最小为30
		final int standard = 255;
		final float baseFloat = 0.5f;
		final int min = 30;
		// For example, scale 1.25 gives 255 - (int)(0.75/1.5*255) = 255 - 127 = 128. Scale 1.5
		// gives 85, so within this range the floor of 30 is never reached.
		int alpha = Math
				.max((standard - (int) ((flakeScale - baseFloat) / 1.5 * 255)),
						min);
		// 下落速度随放大比率增加
		int speed = (int) (4f * flakeScale / 1.5f);
		// 创建雪花对象
		return new Particle(x, y, speed, flakeScale, alpha, flakeBitmap);
	}
}
