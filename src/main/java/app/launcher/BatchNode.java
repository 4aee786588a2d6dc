package app.launcher;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.files.FileHandle;

/**
 * A particle emitter node. It keeps up to capacity particles, emits new ones at the rate its
 * settings give, moves and ages them every frame, and hands each live particle to
 * {@link #draw(TouchGesture, float, float)} with currentIndex set to its slot, so a subclass
 * writes one quad per particle.
 * <p>
 * Settings are read from a particle property list: gravity mode (emitterType 0) moves particles
 * along a direction under gravity, radial and tangential acceleration; radius mode (emitterType 1)
 * turns them around the emitter. Particle fields, in TouchGesture's names: currentPoint position,
 * startPoint emitter position at birth, startVector color and endVector its change per second,
 * scale size and startX its change, startY rotation and lastX its change, time life left;
 * gravity mode endPoint direction, pressure radial and lastY tangential acceleration; radius mode
 * deltaX angle, deltaY degrees per second, velocityX radius and velocityY its change.
 */
public abstract class BatchNode extends Node implements TimerCallback {
    protected Texture texture;
    protected ShaderProgram shader;
    protected int blendSrc = GL20.GL_ONE;
    protected int blendDst = GL20.GL_ONE_MINUS_SRC_ALPHA;
    protected boolean opacityModifyRGB;

    /**
     * The most particles alive at once, and the number alive now.
     */
    protected int capacity;
    protected int count;
    /**
     * The slot of the particle being drawn.
     */
    protected int currentIndex;

    private TouchGesture[] particles = new TouchGesture[0];
    private float emitCounter;
    private float elapsed;
    private boolean active = true;

    // Settings, each with its random variance.
    private float duration = -1;
    private int emitterType;
    private float sourceX, sourceY, sourceVarX, sourceVarY;
    private float life, lifeVar;
    private float angle, angleVar;
    private float speed, speedVar;
    private float gravityX, gravityY;
    private float radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar;
    private float startRadius, startRadiusVar, endRadius, endRadiusVar;
    private float rotatePerSecond, rotatePerSecondVar;
    private float startSize, startSizeVar, endSize, endSizeVar;
    private float startSpin, startSpinVar, endSpin, endSpinVar;
    private final Color2 startColor = new Color2(), startColorVar = new Color2();
    private final Color2 endColor = new Color2(), endColorVar = new Color2();

    public BatchNode() {
        this(0);
    }

    public BatchNode(int capacity) {
        ensureCapacity(capacity);
        schedule(this);
    }

    /**
     * Reads the settings from the particle property list at the given path, and the texture it
     * names from the same folder.
     */
    public BatchNode(String name) {
        FileHandle file = AssetPathResolver.getInstance().resolve(name);
        PropertyList settings = PropertyList.parseFile(file);
        ensureCapacity((int) number(settings, "maxParticles"));
        duration = number(settings, "duration");
        emitterType = (int) number(settings, "emitterType");
        blendSrc = (int) number(settings, "blendFuncSource");
        blendDst = (int) number(settings, "blendFuncDestination");
        sourceX = number(settings, "sourcePositionx");
        sourceY = number(settings, "sourcePositiony");
        sourceVarX = number(settings, "sourcePositionVariancex");
        sourceVarY = number(settings, "sourcePositionVariancey");
        life = number(settings, "particleLifespan");
        lifeVar = number(settings, "particleLifespanVariance");
        angle = number(settings, "angle");
        angleVar = number(settings, "angleVariance");
        speed = number(settings, "speed");
        speedVar = number(settings, "speedVariance");
        gravityX = number(settings, "gravityx");
        gravityY = number(settings, "gravityy");
        radialAccel = number(settings, "radialAcceleration");
        radialAccelVar = number(settings, "radialAccelVariance");
        tangentialAccel = number(settings, "tangentialAcceleration");
        tangentialAccelVar = number(settings, "tangentialAccelVariance");
        startRadius = number(settings, "maxRadius");
        startRadiusVar = number(settings, "maxRadiusVariance");
        endRadius = number(settings, "minRadius");
        rotatePerSecond = number(settings, "rotatePerSecond");
        rotatePerSecondVar = number(settings, "rotatePerSecondVariance");
        startSize = number(settings, "startParticleSize");
        startSizeVar = number(settings, "startParticleSizeVariance");
        endSize = number(settings, "finishParticleSize");
        endSizeVar = number(settings, "finishParticleSizeVariance");
        startSpin = number(settings, "rotationStart");
        startSpinVar = number(settings, "rotationStartVariance");
        endSpin = number(settings, "rotationEnd");
        endSpinVar = number(settings, "rotationEndVariance");
        color(settings, "startColor", startColor);
        color(settings, "startColorVariance", startColorVar);
        color(settings, "finishColor", endColor);
        color(settings, "finishColorVariance", endColorVar);

        String textureName = (String) settings.getValue("textureFileName");
        if (textureName != null) {
            setTexture(new ManagedTexture(file.parent().child(textureName)));
        }
        schedule(this);
    }

    private static float number(PropertyList settings, String key) {
        Object value = settings.getValue(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0;
    }

    private static void color(PropertyList settings, String prefix, Color2 out) {
        out.set(number(settings, prefix + "Red"), number(settings, prefix + "Green"),
                number(settings, prefix + "Blue"), number(settings, prefix + "Alpha"));
    }

    /**
     * Grows or shrinks the particle slots. Returns false when the capacity is unchanged.
     */
    protected boolean ensureCapacity(int capacity) {
        if (capacity == this.capacity) {
            return false;
        }
        TouchGesture[] grown = new TouchGesture[capacity];
        for (int i = 0; i < capacity; i++) {
            grown[i] = i < particles.length ? particles[i] : new TouchGesture();
        }
        particles = grown;
        this.capacity = capacity;
        count = Math.min(count, capacity);
        return true;
    }

    /**
     * Holds a reference on a reference-counted texture until it is replaced.
     */
    public void setTexture(Texture newTexture) {
        if (newTexture instanceof ReferenceCounted) {
            ((ReferenceCounted) newTexture).retain();
        }
        if (texture instanceof ReferenceCounted) {
            ((ReferenceCounted) texture).release();
        }
        texture = newTexture;
    }

    public Texture getTexture() {
        return texture;
    }

    @Override
    public void setOpacityModifyRGB(boolean value) {
        opacityModifyRGB = value;
    }

    @Override
    public boolean isOpacityModifyRGB() {
        return opacityModifyRGB;
    }

    /**
     * Stops emitting; the live particles run out their lives.
     */
    public void stopSystem() {
        active = false;
        elapsed = duration;
        emitCounter = 0;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Writes the particle's quad into slot currentIndex, centred at (x, y).
     */
    protected abstract void draw(TouchGesture particle, float x, float y);

    /**
     * Emits, moves and ages the particles, then draws the live ones.
     */
    @Override
    public void onTrigger(Object target, float delta) {
        if (active && life > 0) {
            float rate = capacity / life;
            emitCounter += delta;
            while (count < capacity && emitCounter > 1 / rate) {
                emit(particles[count++]);
                emitCounter -= 1 / rate;
            }
            elapsed += delta;
            if (duration != -1 && duration < elapsed) {
                stopSystem();
            }
        }

        int i = 0;
        while (i < count) {
            TouchGesture p = particles[i];
            p.time -= delta;
            if (p.time > 0) {
                move(p, delta);
                currentIndex = i;
                draw(p, p.currentPoint.x, p.currentPoint.y);
                i++;
            } else {
                // The last live particle takes this slot.
                particles[i] = particles[count - 1];
                particles[count - 1] = p;
                count--;
            }
        }
        UIStage.getInstance().requestRender();
    }

    private void emit(TouchGesture p) {
        p.time = Math.max(0, life + lifeVar * MathUtils.random(-1f, 1f));
        p.currentPoint.set(sourceX + sourceVarX * MathUtils.random(-1f, 1f),
                sourceY + sourceVarY * MathUtils.random(-1f, 1f));
        p.startPoint.set(getX(), getY());

        random(startColor, startColorVar, p.startVector);
        random(endColor, endColorVar, p.endVector);
        p.endVector.set((p.endVector.r - p.startVector.r) / p.time, (p.endVector.g - p.startVector.g) / p.time,
                (p.endVector.b - p.startVector.b) / p.time, (p.endVector.a - p.startVector.a) / p.time);

        p.scale = Math.max(0, startSize + startSizeVar * MathUtils.random(-1f, 1f));
        float end = endSize == -1 ? p.scale : Math.max(0, endSize + endSizeVar * MathUtils.random(-1f, 1f));
        p.startX = (end - p.scale) / p.time;

        p.startY = startSpin + startSpinVar * MathUtils.random(-1f, 1f);
        p.lastX = (endSpin + endSpinVar * MathUtils.random(-1f, 1f) - p.startY) / p.time;

        float a = (angle + angleVar * MathUtils.random(-1f, 1f)) * MathUtils.degreesToRadians;
        if (emitterType == 0) {
            float s = speed + speedVar * MathUtils.random(-1f, 1f);
            p.endPoint.set(MathUtils.cos(a) * s, MathUtils.sin(a) * s);
            p.pressure = radialAccel + radialAccelVar * MathUtils.random(-1f, 1f);
            p.lastY = tangentialAccel + tangentialAccelVar * MathUtils.random(-1f, 1f);
        } else {
            p.velocityX = startRadius + startRadiusVar * MathUtils.random(-1f, 1f);
            p.velocityY = (endRadius + endRadiusVar * MathUtils.random(-1f, 1f) - p.velocityX) / p.time;
            p.deltaX = a;
            p.deltaY = (rotatePerSecond + rotatePerSecondVar * MathUtils.random(-1f, 1f)) * MathUtils.degreesToRadians;
        }
    }

    private static void random(Color2 base, Color2 variance, Color2 out) {
        out.set(MathUtils.clamp(base.r + variance.r * MathUtils.random(-1f, 1f), 0, 1),
                MathUtils.clamp(base.g + variance.g * MathUtils.random(-1f, 1f), 0, 1),
                MathUtils.clamp(base.b + variance.b * MathUtils.random(-1f, 1f), 0, 1),
                MathUtils.clamp(base.a + variance.a * MathUtils.random(-1f, 1f), 0, 1));
    }

    private void move(TouchGesture p, float delta) {
        if (emitterType == 0) {
            float x = p.currentPoint.x - sourceX;
            float y = p.currentPoint.y - sourceY;
            float length = (float) Math.sqrt(x * x + y * y);
            float rx = length > 0 ? x / length : 0;
            float ry = length > 0 ? y / length : 0;
            // Radial acceleration points away from the source, tangential turns it a quarter.
            float ax = gravityX + rx * p.pressure - ry * p.lastY;
            float ay = gravityY + ry * p.pressure + rx * p.lastY;
            p.endPoint.add(ax * delta, ay * delta);
            p.currentPoint.add(p.endPoint.x * delta, p.endPoint.y * delta);
        } else {
            p.deltaX += p.deltaY * delta;
            p.velocityX += p.velocityY * delta;
            p.currentPoint.set(sourceX - MathUtils.cos(p.deltaX) * p.velocityX,
                    sourceY - MathUtils.sin(p.deltaX) * p.velocityX);
        }
        p.startVector.add(p.endVector.r * delta, p.endVector.g * delta, p.endVector.b * delta, p.endVector.a * delta);
        p.scale = Math.max(0, p.scale + p.startX * delta);
        p.startY += p.lastX * delta;
    }

    @Override
    public void dispose() {
        unschedule(this);
        setTexture(null);
        super.dispose();
    }
}
