/*
 * Runs a 2D particle system that is set up from an XML file and drawn with OpenGL ES 1.x. readXml
 * fills the emission parameters, start() builds a fixed pool of Particle objects and direct float
 * buffers, and update(interval) spawns, moves and retires particles while writing one textured
 * quad per live particle into those buffers. renderParticles then draws what the last update wrote
 * as a single triangle strip, so update must run before each render. Particles follow either a
 * gravity/acceleration model or a radial orbit model, chosen by emitterType.
 */
package com.ixtalin.engine.openGL;

import android.graphics.PointF;
import android.util.Xml;

import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.MathUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParticleEmitter {
	// Type Structs
	public static class ColorF {
		/**
		 * Channels are plain floats; the no-argument constructor leaves all four at 0 while
		 * reset() sets them to 1, and no method here clamps them, so repeated offset() calls can
		 * push a channel outside 0..1.
		 */
		float r;
		float g;
		float b;
		float a;
		
		public ColorF() {
			
		}
		
		public ColorF(float r, float g, float b, float a) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}

		public void setColor(float r, float g, float b, float a) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}

		public void reset() {
			this.r = 1.0f;
			this.g = 1.0f;
			this.b = 1.0f;
			this.a = 1.0f;
		}

		/**
		 * Unpacks a packed ARGB int into 0..1 floats, e.g. 0x80FF0000 gives a = 128/255 ≈ 0.502, r
		 * = 1, g = 0, b = 0.
		 */
		public ColorF(int color) {
			a = ((color >> 24) & 0x000000ff) / 255.0f;
			r = ((color >> 16) & 0x000000ff) / 255.0f;
			g = ((color >> 8) & 0x000000ff) / 255.0f;
			b = ((color) & 0x000000ff) / 255.0f;
		}

		public void set(ColorF color){
			if (color != null) {
				r = color.r;
				g = color.g;
				b = color.b;
				a = color.a;
			}
		}

		/**
		 * Adds another color channel by channel; update() calls this once per update call with the
		 * particle's colorDelta.
		 */
		public void offset(ColorF color){
			if (color != null) {
				a += color.a;
				r += color.r;
				g += color.g;
				b += color.b;
			}
		}
	};

	public static class Particle {
		/**
		 * In gravity mode pos holds the absolute position and startPos the source position at the
		 * moment of emission; update works on their difference.
		 */
		PointF	pos 		= 	new PointF();
		PointF	startPos	= 	new PointF();

		/**
		 * Velocity in gravity mode, already multiplied by scale; it is integrated with the update
		 * interval.
		 */
		PointF	dir 		= 	new PointF();
		/**
		 * Radial mode: radius shrinks by radiusDelta once per update call, not per unit of time.
		 */
		float 	radius		;
		float	radiusDelta	;
		float	radialAcceleration;	///< The amount of radial acceleration that is applied to the particle.
		float	tangentialAcceleration;	///< The amount of tangential acceleration that is applied to the particle.

		float 	angle		;			///< For PARTICLE_EMITTER_TYPE_RADIAL
		float	angleDelta	;			///< For PARTICLE_EMITTER_TYPE_RADIAL

		/**
		 * colorDelta and sizeDelta are per-update-call steps computed in initParticle from the
		 * particle's lifespan.
		 */
		ColorF 	color		= new ColorF();
		ColorF 	colorDelta	= new ColorF();
		float 	size		;
		float 	sizeDelta	;
		/**
		 * Remaining lifetime in the same units as the update interval; the particle is retired
		 * once it drops to 0 or below.
		 */
		float 	life		;
	};
	
	/**
	 * Upper bound for the pool size and for the shared texture-coordinate buffer.
	 */
	public static final int PARTICLE_EMITTER_MAX_PARTICLE_COUNT = 200;
	public static final int UPDATE_DELTA = 30;
	public static final int PARTICLE_EMITTER_TYPE_GRAVITY = 0;
	public static final int PARTICLE_EMITTER_TYPE_RADIAL  = 1;

	public int emitterType = PARTICLE_EMITTER_TYPE_GRAVITY;

	/**
	 * Pool of reusable particles; the live ones always occupy indices 0 to particleCount - 1.
	 */
	protected Particle[] particles;
	/**
	 * maxParticles keeps the value read from XML and drives emissionRate, while
	 * enableMaxParticleCount is the clamped pool size.
	 */
	protected int maxParticles = 0;
	protected int enableMaxParticleCount = 0;
	protected int particleCount = 0;

	/**
	 * Particles per unit of time; start() derives it, and update() does nothing while it is 0 or
	 * below.
	 */
	public float emissionRate = 0;
	/**
	 * Accumulated time not yet spent on emitting particles.
	 */
	public float emitCounter = 0;
	/**
	 * Emission time limit; 0 or below means emit forever.
	 */
	public float duration = 0;
	public float elapsedTime = 0;

	public Texture2D texture = null;

	// Particles Attributes
	public PointF sourcePosition = new PointF();;			///< Source position of the emitter
	public PointF sourcePositionVariance = new PointF();			///< Variance of the source position of the emitter
	public PointF attractivePos = new PointF();
	public float angle = 0;						///< Angle of each particle's emission
	public float angleVariance = 0;				///< Angle variance of each particle's emission
	public float speed = 0;						///< Speed of the particles when emitted in any direction.
	public float speedVariance = 0;				///< Speed variance of the particles when emitted in any direction.
	public float radialAcceleration = 0;			///< The amount of radial acceleration that is applied to the particle.
	public float radialAccelerationVariance = 0;	///< The amount of radial acceleration variance that is applied to the particle.
	public float tangentialAcceleration = 0;		///< The amount of tangential acceleration that is applied to the particle.
	public float tangentialAccelerationVariance=0;	///< The amount of tangential acceleration variance that is applied to the particle.
	public float particleLifespan = 0;				///< Amount of time that each particle will exist.
	public float particleLifespanVariance = 0;		///< Variance in the amount of time that each particle will exist.
	public PointF 	gravity = new PointF();							///< Acceleration applied to the particles.
	public float startParticleSize = 0;			///< The starting size of the particles.
	public float startParticleSizeVariance = 0;	///< Variance of the starting size of the particles.
	public float finishParticleSize = 0;			///< The ending size of the particles.
	public float finishParticleSizeVariance = 0;	///< Variance of the ending size of the particles.

	public ColorF 	startColor = new ColorF();			///< Starting color of the particles.
	public ColorF 	startColorVariance = new ColorF();	///< Variance of the starting color of the particles.
	public ColorF 	endColor = new ColorF();			///< Final color of the particles.
	public ColorF 	endColorVariance = new ColorF();	///< Variance of the color of the particles.



	// Blending functions
	public int blendFuncSource = GL10.GL_SRC_ALPHA;
	public int blendFuncDestination = GL10.GL_ONE_MINUS_SRC_ALPHA;

	// Spinning Particles
	public float maxRadius = 0;						///< The starting radius of the particles. For PARTICLE_EMITTER_TYPE_RADIAL.
	public float maxRadiusVariance = 0;
	public float minRadius = 0;							///< The radius at which particles die. For PARTICLE_EMITTER_TYPE_RADIAL.


	public float rotatePerSecond = 0;
	public float rotatePerSecondVariance = 0;

	protected boolean active = false;
	protected boolean canGenParticle = false;
	/**
	 * After update() this equals the number of quads written to the buffers, which renderParticles
	 * uses as its draw count.
	 */
	private int particleIndex = 0;

	/**
	 * Per-particle room for 6 vertices: 2 floats each in vertices and 4 floats each in colors.
	 */
	private FloatBuffer vertices		= null;
	private FloatBuffer colors			= null;
	/**
	 * Static, so every emitter shares one texture-coordinate buffer sized for the maximum pool.
	 */
	private static FloatBuffer coords	= null;

	//temp
	private static ColorF tempStartColor	= new ColorF();
	/**
	 * Static scratch colors shared by all instances; their values only matter within a single
	 * initParticle call.
	 */
	private static ColorF tempEndColor		= new ColorF();

	public ParticleEmitter() {

	}

	/**
	 * Loads the XML settings into this instance; start() must still be called before updating.
	 */
	public ParticleEmitter(String xmlFilePath) {
		readXml(xmlFilePath, this);
	}

	public int getMaxParticles() {
		return maxParticles;
	}


	/**
	 * Clamps only the pool size into 0..200; the maxParticles field is left unchanged.
	 */
	public void setMaxParticles(int maxParticles) {
		if (maxParticles < 0) {
			maxParticles = 0;
		}
		else if (maxParticles > PARTICLE_EMITTER_MAX_PARTICLE_COUNT) {
			maxParticles = PARTICLE_EMITTER_MAX_PARTICLE_COUNT;
		}

		enableMaxParticleCount = maxParticles;
	}

	/**
	 * Multiplies emission speed, start and finish size at emission time, and gravity on every
	 * update; it does not affect positions or radii.
	 */
	public float scale = 1;

	public void start() {
		// Reallocates the pool and buffers only when the pool size has changed, so restarting with
		// the same size reuses them.
		if (particles == null || particles.length != enableMaxParticleCount) {
			particles = new Particle[enableMaxParticleCount];
			for (int i = 0; i < enableMaxParticleCount; ++i) {
				particles[i] = new Particle();
			}

			// 6 vertices × 2 floats × 4 bytes = 48 bytes per particle.
			vertices = ByteBuffer
					.allocateDirect(enableMaxParticleCount * 6 * 8)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();

			// Filled once for PARTICLE_EMITTER_MAX_PARTICLE_COUNT quads, so any pool size up to
			// the cap can use it.
			if (coords == null) {
				coords = ByteBuffer
						.allocateDirect(6 * 2 * 4 * PARTICLE_EMITTER_MAX_PARTICLE_COUNT)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				
				// One set of six corner coordinates per quad, repeated for every slot.
				float[] tempCoords = new float[] {
						0.0f, 1.0f,
						1.0f, 1.0f,
						0.0f, 0.0f,
						1.0f, 0.0f,
						1.0f, 0.0f,
						0.0f, 1.0f,
				};
				for(int i = 0; i < PARTICLE_EMITTER_MAX_PARTICLE_COUNT; i++){
					coords.put(tempCoords);
				}
				coords.rewind();
				coords.position(0);
			}

			// 6 vertices × 4 floats × 4 bytes = 96 bytes per particle.
			colors = ByteBuffer
					.allocateDirect(enableMaxParticleCount * 6 * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}

		// Drops all live particles and restarts the emission clock.
		particleCount = 0;
		particleIndex = 0;
		active = true;
		canGenParticle = true;

		elapsedTime = 0;
		emitCounter = 0;

		// Spreads maxParticles over one lifespan, e.g. 100 particles and a lifespan of 2 give 50
		// per unit of time; with a lifespan of 0 the previous rate is kept.
		if (particleLifespan != 0) {
			emissionRate = maxParticles / particleLifespan;
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Takes the first free slot after the live ones; returns false once the pool is full.
	 */
	protected boolean addParticle() {
		if (particleCount >= enableMaxParticleCount) {
			return false;
		}

		Particle p = particles[particleCount];
		initParticle(p);
		particleCount++;
		return true;
	}

	private void initParticle(Particle p) {
		if (p == null) {
			return;
		}

		// Records where the source was at emission, which the gravity step later subtracts.
		p.startPos.set(sourcePosition);

		p.pos.x = varianceValue(sourcePosition.x, sourcePositionVariance.x);
		p.pos.y = varianceValue(sourcePosition.y, sourcePositionVariance.y);

		// The angle is negated before taking sin and cos, so 90 degrees gives a direction of (0,
		// -speed × scale).
		double radians = Math.toRadians(-varianceValue(angle, angleVariance));
		float sinVal = (float) Math.sin(radians);
		float cosVal = (float) Math.cos(radians);
		
		float fSpeed = varianceValue(speed, speedVariance) * scale;
		p.dir.set(fSpeed * cosVal, fSpeed * sinVal);


		p.radialAcceleration	= varianceValue(radialAcceleration, radialAccelerationVariance);
		p.tangentialAcceleration= varianceValue(tangentialAcceleration, tangentialAccelerationVariance);

		// Starting orbit radius, clamped at 0 or above.
		p.radius = varianceLimitValue(maxRadius, maxRadiusVariance);
		// Radial mode draws a second random angle, independent of the one used for dir and not
		// negated.
		p.angle = (float) Math.toRadians(varianceValue(angle, angleVariance));
		p.angleDelta = (float) Math.toRadians(varianceValue(rotatePerSecond,rotatePerSecondVariance));

		// varianceLimitValue already clamps at 0, so the check below never changes the value.
		float limitLife = varianceLimitValue(particleLifespan, particleLifespanVariance);
		if (limitLife < 0) {
			limitLife = 0;
		}
		p.life		= limitLife;

		tempStartColor.a = varianceValue(startColor.a, startColorVariance.a);
		tempStartColor.r = varianceValue(startColor.r, startColorVariance.r);
		tempStartColor.g = varianceValue(startColor.g, startColorVariance.g);
		tempStartColor.b = varianceValue(startColor.b, startColorVariance.b);

		p.color.set(tempStartColor);

		float startSize = varianceValue(startParticleSize, startParticleSizeVariance);
		startSize *= scale;
		p.size = startSize;

		// With a zero life the deltas are not recomputed and keep whatever this pooled object last
		// held, but such a particle is removed on its first update whenever the interval is
		// positive.
		if (limitLife != 0) {
			// Deltas are applied once per update call, so the life is turned into a step count of
			// 30 per unit of time; e.g. a life of 2 with size 10 rising to 40 gives sizeDelta = 30
			// / 60 = 0.5 per call.
			limitLife *= 30;

			tempEndColor.a = varianceValue(endColor.a, endColorVariance.a);
			tempEndColor.r = varianceValue(endColor.r, endColorVariance.r);
			tempEndColor.g = varianceValue(endColor.g, endColorVariance.g);
			tempEndColor.b = varianceValue(endColor.b, endColorVariance.b);

			// Shrinks the radius linearly so it reaches minRadius after the counted number of
			// steps.
			p.radiusDelta = ((p.radius - minRadius) / limitLife);
			p.colorDelta	.a = (tempEndColor.a - tempStartColor.a) / limitLife;
			p.colorDelta	.r = (tempEndColor.r - tempStartColor.r) / limitLife;
			p.colorDelta	.g = (tempEndColor.g - tempStartColor.g) / limitLife;
			p.colorDelta	.b = (tempEndColor.b - tempStartColor.b) / limitLife;

			float endParticleSize = varianceValue(finishParticleSize, finishParticleSizeVariance);
			p.sizeDelta = ((endParticleSize * scale - startSize) / limitLife);
		}
	}

	/**
	 * Spawns particles owed for the elapsed interval, then advances every live particle and
	 * rewrites the vertex and color buffers from position 0.
	 */
	public void update(float interval) {
		if (!active) {
			return;
		}

		if (emissionRate > 0) {
			float rate = 1.0f / emissionRate;
			emitCounter += interval;
			// Uses strict greater-than, e.g. rate 0.02 and interval 0.05 emit two particles (0.05
			// → 0.03 → 0.01) and carry 0.01 forward.
			while (particleCount < enableMaxParticleCount && emitCounter > rate && canGenParticle) {
				addParticle();
				emitCounter -= rate;
			}

			elapsedTime += interval;
			// After the duration passes, spawning stops; the emitter deactivates only on an update
			// that starts with no live particles.
			if (duration > 0 && duration < elapsedTime) {
				stopGenParticle();
				if (particleCount == 0) {
					stop();
				}
			}

			// particleIndex advances only for surviving particles, so the loop ends with it equal
			// to particleCount.
			particleIndex = 0;
			while (particleIndex < particleCount) {
				Particle p = particles[particleIndex];
				p.life -= interval;
				if (p.life > 0) {
					PointF pointTemp = p.pos;
					// Any emitterType other than PARTICLE_EMITTER_TYPE_RADIAL takes the gravity
					// branch.
					if (emitterType == PARTICLE_EMITTER_TYPE_RADIAL) {
						p.angle += p.angleDelta * interval;
						// The angle advances by time, while the radius shrinks by a fixed step per
						// call.
						p.radius -= p.radiusDelta;

						{
							float x = (float) (sourcePosition.x - Math.cos(p.angle) * p.radius);
							float y = (float) (sourcePosition.y - Math.sin(p.angle) * p.radius);
							pointTemp.set(x, y);
						}

						// The particle is still drawn this frame and removed on the next update.
						if (p.radius < minRadius) {
							p.life = 0;
						}
					}
					else {	// gravity

						// Each update subtracts startPos here and later adds the current
						// sourcePosition, so the two cancel only while the source stays where the
						// particle was emitted.
						pointTemp.offset(-p.startPos.x, -p.startPos.y);
						float distance = pointTemp.length();

						float tempX = 0, tempY = 0;
						tempX = gravity.x * scale;
						tempY = gravity.y * scale;

						// With zero distance, such as a particle still exactly at its start point,
						// only gravity applies because no direction can be normalized.
						if (distance != 0) {
							float normX = pointTemp.x / distance;
							float normY = pointTemp.y / distance;

							if (p.radialAcceleration != 0) {
								tempX = tempX + normX * p.radialAcceleration;
								tempY = tempY + normY * p.radialAcceleration;
							}

							if (p.tangentialAcceleration != 0) {
								// (-normY, normX) is the outward direction turned by 90 degrees.
								tempX = tempX + -normY * p.tangentialAcceleration;
								tempY = tempY + normX * p.tangentialAcceleration;
							}

						}

						tempX *= interval;
						tempY *= interval;

						// Acceleration updates the velocity first, then the new velocity moves the
						// position (semi-implicit Euler).
						p.dir.offset(tempX, tempY);
						tempX = p.dir.x * interval;
						tempY = p.dir.y * interval;

						tempX += sourcePosition.x;
						tempY += sourcePosition.y;

						pointTemp.offset(tempX, tempY);
					}
					ColorF colorTemp = p.color;
					// Color and size step once per call regardless of interval length.
					colorTemp.offset(p.colorDelta);
					p.size += p.sizeDelta;

					float halfSize = p.size * 0.5f;

					float left		= pointTemp.x - halfSize;
					float top		= pointTemp.y - halfSize;
					float right		= pointTemp.x + halfSize;
					float bottom	= pointTemp.y + halfSize;
					
					// Repeat the first vertex to join this quad to the previous one with degenerate triangles
					if (particleIndex > 0) {
						vertices.put(left);
				        vertices.put(bottom);
					}
					vertices.put(left);
			        vertices.put(bottom);

			        vertices.put(right);
			        vertices.put(bottom);

			        vertices.put(left);
			        vertices.put(top);

			        vertices.put(right);
			        vertices.put(top);

			        vertices.put(right);
			        vertices.put(top);
			        
					// One RGBA value per quad, copied six times into the color buffer.
					colorFloatValue[0] = colorTemp.r;
			        colorFloatValue[1] = colorTemp.g;
			        colorFloatValue[2] = colorTemp.b;
			        colorFloatValue[3] = colorTemp.a;
					
					colors.put(colorFloatValue);
					colors.put(colorFloatValue);
					colors.put(colorFloatValue);
					
					colors.put(colorFloatValue);
					colors.put(colorFloatValue);
					colors.put(colorFloatValue);
					particleIndex++;
				}
				else {
					// Swaps the dead particle with the last live one without advancing the index,
					// so the swapped-in particle, which this pass has not reached yet, is
					// processed next.
					if (particleIndex != particleCount - 1) {
						Particle temp = particles[particleCount -1];
						particles[particleCount -1] = particles[particleIndex];
						particles	[particleIndex] = temp;
					}

					particleCount--;
				}
			}
			
			// Puts both buffers back at position 0 for the draw and for the next update's writes.
			vertices.rewind();
			colors.rewind();
		}
	}

	private void stopGenParticle() {
		canGenParticle = false;
	}
	/**
	 * Per-instance scratch array for the four color channels.
	 */
	float[] colorFloatValue = {1F, 1F, 1F, 1F};
	/**
	 * Draws the quads written by the last update; texture must be set, and start() must have
	 * created the buffers.
	 */
	public void renderParticles(GL10 gl) {
		if (particleIndex > 0) {
			texture.loadTexture(gl);

			vertices.position(0);
			colors.position(0);
			
			GLHelper.bindTexture(gl, texture);

	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coords);
			
	        // Only the color array is enabled and disabled here; the vertex and texture-coordinate
	        // pointers are set without enabling their client states in this method.
	        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);

			// Saves the blend state tracked by GLHelper and restores it after the draw, so other
			// drawing keeps its blending.
			int oldblendSRC = GLHelper.blendSrc;
			int oldblendDST = GLHelper.blendDst;
	 		GLHelper.setBlendFunc(gl, blendFuncSource, blendFuncDestination);
	        // n particles write 6n - 1 vertices; 6n - 2 leaves out the final doubled corner, e.g.
	        // 3 particles write 17 and draw 16.
	        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, particleIndex * 6 - 2);	
	        GLHelper.setBlendFunc(gl, oldblendSRC, oldblendDST);
            
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
	}

	/**
	 * Reached only from update() once the duration has passed and no particles are left.
	 */
	private void stop() {
		active = false;
		elapsedTime = 0;
		emitCounter = 0;
	}

	/**
	 * Same as varianceValue but clamped so the result is never negative.
	 */
	private float varianceLimitValue(float base, float variance) {
		float result = varianceValue(base, variance);
		if (result < 0) {
			result = 0;
		}
		return result;
	}

	/**
	 * Returns base plus random1() scaled by variance.
	 */
	private float varianceValue(float base, float variance) {
		return (MathUtil.random1() * variance + base);
	}
	
    /**
     * Returns a new emitter built from the file, or null if the document contains no start tag.
     */
    public static ParticleEmitter initWithXml(String filePath) {
        return readXml(filePath, null);
    }

    /**
     * Reads the file into particleEmitter; when that is null, the first tag creates a new one.
     */
    private static ParticleEmitter readXml(String filePath, ParticleEmitter particleEmitter) {
        DataInputStream inputStream = FileUtil.getDataInputStream(filePath);
        final XmlPullParser parser = Xml.newPullParser();
        
        try {
            parser.setInput(inputStream, "utf-8");
            int event = parser.getEventType();
            // Tag names are ignored; each start tag's name attribute selects the setting, and
            // unknown names are skipped.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:

                        // Without a given emitter the first tag creates one; its attributes are read like any other tag's
                        if (particleEmitter == null) {
                            particleEmitter = new ParticleEmitter();
                        }
                        
                        // Matching is case-insensitive, and the value comes from attributes on the
                        // same tag.
                        String name = parser.getAttributeValue("", "name");
                        
                        if ("startColor".equalsIgnoreCase(name)){
                        	parserColor(particleEmitter.startColor, parser);
                        } else if ("finishColor".equalsIgnoreCase(name)){
                        	parserColor(particleEmitter.endColor, parser);
                        }
                        else if ("startColorVariance".equalsIgnoreCase(name)){
                        	parserColor(particleEmitter.startColorVariance, parser);
                        }
                        else if ("finishColorVariance".equalsIgnoreCase(name)){
                        	parserColor(particleEmitter.endColorVariance, parser);
                        }
                        
                        else if ("emitterType".equalsIgnoreCase(name)){
                        	particleEmitter.emitterType = getIntValue(parser);
                        }
                        
                        else if ("texture".equalsIgnoreCase(name)){
                        	
                        	// The texture is created from the path attribute while parsing.
                        	String path = parser.getAttributeValue("", "path");
                        	particleEmitter.texture = Texture2D.initWithPath(path);
                        	
                        }
                        else if ("sourcePosition".equalsIgnoreCase(name)){
                        	parserPosition(particleEmitter.sourcePosition, parser);
                        }
                        else if ("sourcePositionVariance".equalsIgnoreCase(name)){
                        	parserPosition(particleEmitter.sourcePositionVariance, parser);
                        }
                        else if ("attractivePosition".equalsIgnoreCase(name) ||
                        		"attractiveMoveType".equalsIgnoreCase(name)){
                        	// recognized but ignored
                        }
                        else if ("angle".equalsIgnoreCase(name)){
                        	particleEmitter.angle = getFloatValue(parser);
                        }
                        else if ("angleVariance".equalsIgnoreCase(name)){
                        	particleEmitter.angleVariance = getFloatValue(parser);
                        }
                        else if ("speed".equalsIgnoreCase(name)){
                        	particleEmitter.speed = getFloatValue(parser);
                        }
                        else if ("speedVariance".equalsIgnoreCase(name)){
                        	particleEmitter.speedVariance = getFloatValue(parser);
                        }
                        else if ("radialAcceleration".equalsIgnoreCase(name)){
                        	particleEmitter.radialAcceleration = getFloatValue(parser);
                        }
                        else if ("radialAccelerationVariance".equalsIgnoreCase(name)){
                        	particleEmitter.radialAccelerationVariance = getFloatValue(parser);
                        }
                        else if ("tangentialAcceleration".equalsIgnoreCase(name)){
                        	particleEmitter.tangentialAcceleration = getFloatValue(parser);
                        }
                        else if ("tangentialAccelerationVariance".equalsIgnoreCase(name)){
                        	particleEmitter.tangentialAccelerationVariance = getFloatValue(parser);
                        }
                        else if ("gravity".equalsIgnoreCase(name)){
                        	parserPosition(particleEmitter.gravity, parser);
                        }
                        else if ("particleLifeSpan".equalsIgnoreCase(name)){
                        	particleEmitter.particleLifespan = getFloatValue(parser);
                        }
                        else if ("particleLifeSpanVariance".equalsIgnoreCase(name)){
                        	particleEmitter.particleLifespanVariance = getFloatValue(parser);
                        }
                        else if ("startParticleSize".equalsIgnoreCase(name)){
                        	particleEmitter.startParticleSize = getFloatValue(parser);
                        }
                        else if ("startParticleSizeVariance".equalsIgnoreCase(name)){
                        	particleEmitter.startParticleSizeVariance = getFloatValue(parser);
                        }
                        else if ("finishParticleSize".equalsIgnoreCase(name)){
                        	particleEmitter.finishParticleSize = getFloatValue(parser);
                        }
                        else if ("finishParticleSizeVariance".equalsIgnoreCase(name)){
                        	particleEmitter.finishParticleSizeVariance = getFloatValue(parser);
                        }
                        else if ("maxParticles".equalsIgnoreCase(name)){
                        	// Clamps the pool size through setMaxParticles, then stores the
                        	// unclamped value, so e.g. 500 gives a pool of 200 but an emission
                        	// rate based on 500.
                        	int maxParticles = getIntValue(parser);
                        	particleEmitter.setMaxParticles(maxParticles);
                        			particleEmitter.maxParticles = maxParticles;
                        }
                        else if ("duration".equalsIgnoreCase(name)){
                        	particleEmitter.duration = getFloatValue(parser);
                        }
                        else if ("blendFuncSource".equalsIgnoreCase(name)){
                        	// Blend factors are given as raw integer GL enum values.
                        	particleEmitter.blendFuncSource = getIntValue(parser);
                        }
                        else if ("blendFuncDestination".equalsIgnoreCase(name)){
                        	particleEmitter.blendFuncDestination = getIntValue(parser);
                        }
                        else if ("maxRadius".equalsIgnoreCase(name)){
                        	particleEmitter.maxRadius = getFloatValue(parser);
                        }
                        else if ("maxRaidusVariance".equalsIgnoreCase(name)){
                        	particleEmitter.maxRadiusVariance = getFloatValue(parser);
                        }
                        else if ("minRadius".equalsIgnoreCase(name)){
                        	particleEmitter.minRadius = getFloatValue(parser);
                        }
                        else if ("rotatePerSecond".equalsIgnoreCase(name)){
                        	particleEmitter.rotatePerSecond = getFloatValue(parser);
                        }
                        else if ("rotatePerSecondVariance".equalsIgnoreCase(name)){
                        	particleEmitter.rotatePerSecondVariance = getFloatValue(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }

        } catch (XmlPullParserException e) {
            // Parser and I/O errors are printed, and the emitter is returned with the settings
            // read so far.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
        	FileUtil.safeCloseInputStream(inputStream);
		}
        return particleEmitter;
    }
    
	/**
	 * Parses as a float, then truncates toward zero, so "1.9" yields 1.
	 */
	private static int getIntValue(XmlPullParser parser) {
    	return (int) getFloatValue(parser);
    }
    private static float getFloatValue(XmlPullParser parser) {
    	String value = parser.getAttributeValue("", "value");
    	return Float.parseFloat(value);
    }
    /**
     * Reads the x and y attributes into an existing PointF.
     */
    private static void parserPosition(PointF pos , XmlPullParser parser){
    	if (pos != null && parser != null) {
    		String posX = parser.getAttributeValue("", "x");
    		String posY = parser.getAttributeValue("", "y");
    		
    		pos.x = Float.parseFloat(posX);
    		pos.y = Float.parseFloat(posY);
    	}
    }
    /**
     * Reads the alpha, red, green and blue attributes into an existing ColorF.
     */
    private static void parserColor(ColorF color, XmlPullParser parser){
    	if (color != null && parser != null) {
    		String valueA = parser.getAttributeValue("", "alpha");
    		String valueR = parser.getAttributeValue("", "red");
    		String valueG = parser.getAttributeValue("", "green");
    		String valueB = parser.getAttributeValue("", "blue");
    		
    		color.a = Float.parseFloat(valueA);
    		color.r = Float.parseFloat(valueR);
    		color.g = Float.parseFloat(valueG);
    		color.b = Float.parseFloat(valueB);
    	}
    }

}
