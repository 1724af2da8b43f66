/**
 * Moves one fruit or bomb sprite along a simple ballistic path. A launch method sets a random
 * action, start position, gravity and speeds; the caller then calls one fly method per frame,
 * which moves the Animator and adds gravity to the vertical speed. Screen y grows downward, so a
 * negative vertical speed rises and gravity slows it until it falls. Each launch method resets the
 * range fields before the random helpers read them.
 */
public final class Fruit
{

    public Animator animator;
    private int speedX;
    private int speedY;
    private int gravity;
    private int sideSpeedX;
    private int sideSpeedY;
    private int sideGravity;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int rangeMin;
    private int rangeMax;

    public Fruit(SpriteData data)
    {
        animator = new Animator(data);
        animator.setAction(9);
        // Places the sprite far outside the 320 by 240 area that GameCanvas repaints, until a
        // launch method moves it.
        animator.setPosition(1000, 1000);
        maxY = 5;
        minY = 1;
    }

    public final void fly()
    {
        // Example: speedY -30 and gravity 4 move the sprite up 34, then speedY becomes -26.
        if(animator != null)
            animator.move(speedX, speedY - gravity);
        speedY += gravity;
    }

    public final void flySlow()
    {
        // Only the displacement is scaled, with integer division, so speedX 5 moves 3; speedY
        // still gains full gravity each call.
        if(animator != null)
            animator.move(speedX * 3 / 5, speedY * 1 / 7 - gravity * 3);
        speedY += gravity;
    }

    public final void flySide()
    {
        if(animator != null)
            animator.move(sideSpeedX, sideSpeedY - sideGravity);
        sideSpeedY += sideGravity;
    }

    public final void flySideSlow()
    {
        if(animator != null)
            animator.move(sideSpeedX * 1 / 5, sideSpeedY * 1 / 7 - sideGravity * 3);
        sideSpeedY += sideGravity;
    }

    private int randomSpeedX()
    {
        // Uses minY and maxY as its bounds; launch sets them to 2 and 6.
        int value = MathUtil.random(maxY - minY);
        value += minY;
        return value;
    }

    private int randomSpeedY()
    {
        int value = MathUtil.random(rangeMax - rangeMin);
        value += rangeMin;
        return value;
    }

    private int randomGravity()
    {
        // Also stores the result in gravity, so launchFromSide changes gravity as well as
        // sideGravity.
        int value = MathUtil.random(maxX - minX);
        value += minX;
        gravity = value;
        return gravity;
    }

    private int randomStartX()
    {
        int value = MathUtil.random(240);
        return value;
    }

    private int startY()
    {
        return 320;
    }

    public final void launch()
    {
        maxY = 6;
        minY = 2;
        minX = 3;
        maxX = 5;
        rangeMin = 28;
        rangeMax = 38;
        animator.setAction(10 + MathUtil.random(7));
        animator.setPosition(randomStartX(), startY());
        gravity = randomGravity();
        speedY = -randomSpeedY();
        // Sprites that start right of x 160 move left, and the others move right.
        if(animator.x > 160)
            speedX = -randomSpeedX();
        else
            speedX = randomSpeedX();
    }

    public final void launchBomb()
    {
        minX = 3;
        maxX = 5;
        maxY = 6;
        minY = 2;
        rangeMin = 28;
        rangeMax = 38;
        animator.setAction(20);
        animator.setPosition(randomStartX(), startY());
        gravity = randomGravity();
        speedY = -randomSpeedY();
        if(animator.x > 160)
            speedX = -randomSpeedX();
        else
            speedX = randomSpeedX();
    }

    public final void launchFromSide()
    {
        minX = 4;
        maxX = 6;
        maxY = 17;
        minY = 5;
        animator.setAction(10 + MathUtil.random(7));
        // Starts just outside the left or right edge; MathUtil.random(2) must return 0 or 1 to
        // index this array.
        int x[] = {
            -1, 321
        };
        int index = MathUtil.random(2);
        animator.setPosition(x[index], 60 + MathUtil.random(60));
        sideGravity = randomGravity();
        // With sideSpeedY at 0, the first step rises by sideGravity, the second is flat, and then
        // the fall speeds up.
        sideSpeedY = 0;
        if(animator.x > 320)
            sideSpeedX = -randomSpeedX();
        else
        if(animator.x < 0)
            sideSpeedX = randomSpeedX();
    }
}
