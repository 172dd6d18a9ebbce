package com.ixtalin.engine.util;

import java.util.Random;

public class MathUtil {

	final static private Random RAND = new Random();

	/**
	 * Rounds up to the next power of two, e.g. 5 -> 8 and 8 -> 8; 0 and 1 come back unchanged. A
	 * value above 2^30 that is not a power of two wraps to Integer.MIN_VALUE.
	 */
	public static int getNextPot(int x) {
		if ((x & (x - 1)) != 0 && x != 1) {
			x--;
			// The shifts copy the highest set bit into every lower bit, e.g. 4 (100) becomes 7
			// (111), and the increment then gives 8.
			x |= x >> 1;
			x |= x >> 2;
			x |= x >> 4;
			x |= x >> 8;
			x |= x >> 16;
			x++;
		}
		return x;
	}

	public static double radian(double degree) {
		return Math.PI / 180 * degree;
	}
	
	public static double degree(double radian) {
		return 180 / Math.PI * radian;
	}

	/** 0 <= value < rangeMax */
	public static int random(int rangeMax) {
		return random(0, rangeMax);
	}

	/** rangeMin <= value < rangeMax */
	public static int random(int rangeMin, int rangeMax) {
		// nextInt throws for a bound <= 0, so an empty or inverted range returns rangeMin. A span
		// wider than Integer.MAX_VALUE overflows the subtraction and still reaches nextInt with a
		// negative bound.
		return rangeMax > rangeMin ? rangeMin + RAND.nextInt(rangeMax - rangeMin) : rangeMin;
	}

	/** -1 <= value < 1 */
	public static float random1() {
		// nextFloat is in [0, 1), so scaling by 2 and shifting by 1 gives [-1, 1).
		return RAND.nextFloat() * 2 - 1;
	}
	
	/**
	 * t is elapsed time, b the start value, c the total change and d the duration. The result goes
	 * from b at t = 0 to b + c at t = d. A d of 0 gives Infinity or NaN rather than an exception.
	 */
	public static float BounceeaseOut(float t,float b , float c, float d)
	{		
		float ta=t/d;
	// 7.5625 is 2.75 squared, so the first arc reaches exactly 1 at ta = 1/2.75. Each later arc is
	// shifted to its own centre and lifted so its peak touches 1.
	if (ta < (1/2.75f)) 
	{
		return (c*(7.5625f*ta*ta) + b);
	} 
	else if (ta < (2/2.75f)) 
	{
		ta -= (1.5f/2.75f);
		return (c*(7.5625f*(ta)*ta + 0.75f) + b);
	} 
	else if (ta < (2.5f/2.75f)) 
	{
		ta -= (2.25f/2.75f);
		return (c*(7.5625f*(ta)*ta + 0.9375f) + b);
	} 
	else 
	{
		ta -= (2.625f/2.75f);
		// At ta = 1: 1 - 2.625/2.75 = 0.04545, and 7.5625 * 0.04545^2 + 0.984375 = 1, so the curve
		// ends at b + c.
		return (c*(7.5625f*(ta)*ta + 0.984375f) + b);
	}
		
	}
	
    /**
     * Same parameters as BounceeaseOut. Every MoveType constant returns from its own case, so the
     * final return 0 is only there for the compiler. A null type throws NullPointerException at
     * the switch.
     */
    public static double getMoveDistance(MoveType type,float t, float b , float c, float d) {
            
           
            switch (type) {
            case kMoveType_Linear:
                return c*t/d + b;
                
                   // quadratic easing in - accelerating from zero velocity
               case kMoveType_Quad_easeIn:
                    t/=d;
                    return c*t*t + b;

                // quadratic easing out - decelerating to zero velocity
               case kMoveType_Quad_easeOut:
                    t/=d;
                    return -c*t*(t-2) + b;

                // quadratic easing in/out - acceleration until halfway, then deceleration
               case kMoveType_Quad_easeInout:
                    // Halving d maps the first half of the run to t in [0, 1) and the second half
                    // to [1, 2]. The in/out cases below use the same split.
                    t/=d/2;
            if (t < 1) 
            {
                    return c/2*t*t + b;
            } 
            else 
            {
            	t--;
                    // At the end t is 2, so after t-- it is 1, and -c/2 * (1 * -1 - 1) = c gives b
                    // + c.
                    return -c/2 * (t*(t-2) - 1) + b;
            }

                // cubic easing in - accelerating from zero velocity
                case kMoveType_Cubic_easeIn:
                      t/=d;
                      return c*t*t*t + b;

                // cubic easing out - decelerating to zero velocity
                case kMoveType_Cubic_easeOut:
                        t/=d;
                        t--;
                        return c*(t*t*t + 1) + b;

                // cubic easing in/out - acceleration until halfway, then deceleration
                case kMoveType_Cubic_easeInout:
                        t/=d/2;
            	if (t < 1) 
                    {
                        return c/2*t*t*t + b;
                    } 
                    else 
                    {
                        t -= 2;
                        return c/2*(t*t*t + 2) + b;
                    }

            // quartic easing in - accelerating from zero velocity
            case kMoveType_Quart_easeIn:
                t/=d;
                return c*t*t*t*t + b;

            // quartic easing out - decelerating to zero velocity
            case kMoveType_Quart_easeOut:
                t/=d;
                t--;
                return -c * (t*t*t*t - 1) + b;

            // quartic easing in/out - acceleration until halfway, then deceleration
            case kMoveType_Quart_easeInout:
                t/=d/2;
                if (t < 1) 
                {
                    return c/2*t*t*t*t + b;
                } 
                else 
                {
                    t -= 2;
                    return -c/2 * (t*t*t*t - 2) + b;
                }
            // quintic easing in - accelerating from zero velocity
            case kMoveType_Quint_easeIn:
                t/=d;
                return c*t*t*t*t*t + b;

            // quintic easing out - decelerating to zero velocity
            case kMoveType_Quint_easeOut:
                t/=d;
                t--;
                return c*(t*t*t*t*t + 1) + b;

            // quintic easing in/out - acceleration until halfway, then deceleration
            case kMoveType_Quint_easeInout:
                t/=d/2;
                if (t < 1) 
                {
                    return c/2*t*t*t*t*t + b;
                } 
                else 
                {
                    t -= 2;
                    return c/2*(t*t*t*t*t + 2) + b;
                }
            
            // sinusoidal easing in - accelerating from zero velocity
            case kMoveType_Sine_easeIn:
                // cos(0) is 1, so t = 0 gives -c + c + b = b.
                return -c * Math.cos(t/d * (Math.PI/2)) + c + b;

            // sinusoidal easing out - decelerating to zero velocity
            case kMoveType_Sine_easeOut:
                return c * Math.sin(t/d * (Math.PI/2)) + b;

            // sinusoidal easing in/out - accelerating until halfway, then decelerating
            case kMoveType_Sine_easeInout:
                return -c/2 * (Math.cos(Math.PI*t/d) - 1) + b;


            // exponential easing in - accelerating from zero velocity
            case kMoveType_Expo_easeIn:
                // The formula alone gives b + c/1024 at t = 0, not b, so the start is pinned
                // explicitly.
                return (t==0) ? b : c * Math.pow(2, 10 * (t/d - 1)) + b;

            // exponential easing out - decelerating to zero velocity
            case kMoveType_Expo_easeOut:
                // The formula alone gives b + c * (1 - 1/1024) at t = d, so the end is pinned
                // explicitly.
                return (t==d) ? b+c : c * (-Math.pow(2, -10 * t/d) + 1) + b;

            // exponential easing in/out - accelerating until halfway, then decelerating
            case kMoveType_Expo_easeInout:
            	if (t==0) 
    			{
    				return b;
    			}
    			else if (t==d) 
    			{
    				return b+c;
    			}
                t/=d/2;
                // --t shifts the second half back to [0, 1] before the power is taken.
                return (t < 1) ? c/2 * Math.pow(2, 10 * (t - 1)) + b : c/2 * (-Math.pow(2, -10 * --t) + 2) + b;


            
            // circular easing in - accelerating from zero velocity
            case kMoveType_Circ_easeIn:
                t/=d;
                // sqrt(1 - t*t) needs t in [-1, 1]. A t outside [0, d] gives NaN here and in the
                // other circular cases.
                return -c * (Math.sqrt(1 - t*t) - 1) + b;

            // circular easing out - decelerating to zero velocity
            case kMoveType_Circ_easeOut:
            	t/=d;
                t--;
                return c * Math.sqrt(1 - t*t) + b;

				// circular easing in/out - acceleration until halfway, then deceleration
				case kMoveType_Circ_easeInout:
            t/=d/2;
            	if (t < 1) 
                    {
                        return -c/2 * (Math.sqrt(1 - t*t) - 1) + b;
                    } 
                    else 
                    {
                        t -= 2;
                        return c/2 * (Math.sqrt(1 - t*t) + 1) + b;
                    }

            		// elastic easing in - accelerating from zero velocity
            		case kMoveType_Elastic_easeIn:
						{
	            		if (t==0) 
	    				{
	    					return b;
	    				}
	            		t /= d;
                        if (t==1) 
        				{
        					return b+c;
        				}
                        float a = 0;
                        double p,s;
                        // The period is 30% of the duration. With amplitude c, s = p/4, so d =
                        // 1000 gives p = 300 and s = 75.
                        p=d*0.3f;
                        if (a == 0 || a < Math.abs(c)) 
                        {
                                a = c;
                                s = p/4;
                        } 
                        else 
                        {
                                s = p/(2*Math.PI) * Math.asin(c/a);
                        }
                        // Shifting t to [-1, 0] makes 2^(10t) grow from 1/1024 to 1, so the
                        // oscillation swells toward the end.
                        t -= 1;
                        return -(a*Math.pow(2,10*t) * Math.sin( (t*d-s)*(2*Math.PI)/p )) + b;
                        }

            // elastic easing out - decelerating to zero velocity
            case kMoveType_Elastic_easeOut:  
            	{          
	            if (t==0) 
				{
					return b;
				}
	            t /= d;
                if (t==1) 
				{
					return b+c;
				}
                float a = 0;
                double p,s;
                p=d*0.3;
                if (a == 0 || a < Math.abs(c)) 
                {
                        a = c;
                        s = p/4;
                } 
                else 
                {
                        s = p/(2*Math.PI) * Math.asin(c/a);
                }
                return a*Math.pow(2,-10*t) * Math.sin( (t*d-s)*(2*Math.PI)/p ) + c + b;
            	}
                
            	// elastic easing in/out - acceleration until halfway, then deceleration
            	case kMoveType_Elastic_easeInout:
		            {
		            if (t==0) 
					{
						return b;
					}
	                t /= d/2;
	                // After halving d, t == 2 marks the end of the run.
	                if (t==2) 
					{
						return b+c;
					}
	                float a = 0;
	                double p,s;
	                // The in/out period is 1.5 times longer, e.g. d = 1000 gives p = 450.
	                p=d*(0.3*1.5);
	                if (a == 0 || a < Math.abs(c)) 
	                {
	                        a = c; 
	                        s = p/4;
	                } 
	                else 
	                {
	                        s = p/(2*Math.PI) * Math.asin(c/a);
	                }
	                if (t < 1) 
					{
						t -= 1;
						return -.5*(a*Math.pow(2,10*t) * Math.sin( (t*d-s)*(2*Math.PI)/p )) + b;
					}
	                t -= 1;
	                return a*Math.pow(2,-10*t) * Math.sin( (t*d-s)*(2*Math.PI)/p )*.5 + c + b;
	                }
                    
                // back easing in - backtracking slightly, then reversing direction and moving to target
                case kMoveType_Back_easeIn:
	                {
	                // With s = 1.70158 the curve dips about 10% of c below b before heading to the
	                // target.
	                float s = 1.70158f;
	                t/=d;
	                return c*t*t*((s+1)*t - s) + b;
	                }

	            // back easing out - moving towards target, overshooting it slightly, then reversing and coming back to target
	            case kMoveType_Back_easeOut:
	                {
	            	float s = 1.70158f;
	                t/=d;
	                t--;
	                return c*(t*t*((s+1)*t + s) + 1) + b;
	                }

	            // back easing in/out - backtracking slightly, then reversing direction and moving to target,
	            // then overshooting target, reversing, and finally coming back to target
	            case kMoveType_Back_easeInout:
	                {
	            	float s = 1.70158f;
	                t/=d/2;
	                // s becomes about 2.595, because each half is compressed into half the time.
	                s *= (1.525f);
	                if (t < 1) 
	                {
	                    return c/2*(t*t*((s+1)*t - s)) + b;
	                }
	                t -= 2;
	                return c/2*(t*t*((s+1)*t + s) + 2) + b;
	                }

	            // bouncing easing in
	            case kMoveType_Bounce_easeIn:
					{
					// Plays the bounce-out curve backwards in time, d - t, and subtracts it from
					// c.
					float bo= BounceeaseOut(d-t,0,c,d);
	                return c - (bo) + b;
					}
	            // bouncing easing out
	            case kMoveType_Bounce_easeOut:
					{
					return BounceeaseOut(t,b,c,d);
					}
	            // bouncing easing in/out
	            case kMoveType_Bounce_easeInout: 
					{
	            	double bereturn;
					if (t<d/2) 
					{
						bereturn = (c - BounceeaseOut(d-t*2,0,c,d))*.5+b;
					}
					else 
					{
						// The second half starts at c/2 above b, which is where the first half
						// ends at t = d/2.
						bereturn = BounceeaseOut(t*2-d,0,c,d)*.5+c*.5+b;
					}
	                return bereturn;
	                }
	        }
            
            return 0;
    }

	public enum MoveType {
		kMoveType_Linear,

		kMoveType_Quad_easeIn,
		kMoveType_Quad_easeOut,
		kMoveType_Quad_easeInout,

		kMoveType_Cubic_easeIn,
		kMoveType_Cubic_easeOut,
		kMoveType_Cubic_easeInout,
		kMoveType_Quart_easeIn,
		kMoveType_Quart_easeOut,
		kMoveType_Quart_easeInout,
		kMoveType_Quint_easeIn,
		kMoveType_Quint_easeOut,
		kMoveType_Quint_easeInout,
		kMoveType_Sine_easeIn,
		kMoveType_Sine_easeOut,
		kMoveType_Sine_easeInout,
		kMoveType_Expo_easeIn,
		kMoveType_Expo_easeOut,
		kMoveType_Expo_easeInout,
		kMoveType_Circ_easeIn,
		kMoveType_Circ_easeOut,
		kMoveType_Circ_easeInout,
		kMoveType_Elastic_easeIn,
		kMoveType_Elastic_easeOut,
		kMoveType_Elastic_easeInout,
		kMoveType_Back_easeIn,
		kMoveType_Back_easeOut,
		kMoveType_Back_easeInout,
		kMoveType_Bounce_easeIn,
		kMoveType_Bounce_easeOut,
		kMoveType_Bounce_easeInout,
	}

}
