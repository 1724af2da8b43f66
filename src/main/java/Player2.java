public final class Player2
{

    public Animator animator;
    private int offsetX;
    private int positionY;
    private int velocityY;
    private int baseX;
    private int baseY;
    private int stepY;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int rangeMin;
    private int rangeMax;

    public Player2(SpriteData data)
    {
        animator = new Animator(data);
        animator.setAction(9);
        animator.setPosition(1000, 1000);
        maxY = 5;
        minY = 1;
    }

    public final void scrollUp()
    {
        if(animator != null)
            animator.move(offsetX, positionY - velocityY);
        positionY += velocityY;
    }

    public final void scrollDown()
    {
        if(animator != null)
            animator.move(offsetX * 3 / 5, positionY * 1 / 7 - velocityY * 3);
        positionY += velocityY;
    }

    public final void scrollLeft()
    {
        if(animator != null)
            animator.move(baseX, baseY - stepY);
        baseY += stepY;
    }

    public final void scrollRight()
    {
        if(animator != null)
            animator.move(baseX * 1 / 5, baseY * 1 / 7 - stepY * 3);
        baseY += stepY;
    }

    private int pickRandomX()
    {
        int value = MathUtil.random(maxY - minY);
        value += minY;
        return value;
    }

    private int pickRandomY()
    {
        int value = MathUtil.random(rangeMax - rangeMin);
        value += rangeMin;
        return value;
    }

    private int pickRandomDistance()
    {
        int value = MathUtil.random(maxX - minX);
        value += minX;
        velocityY = value;
        return velocityY;
    }

    private int pickRandomX2()
    {
        int value = MathUtil.random(240);
        return value;
    }

    private int pickRandomY2()
    {
        return 320;
    }

    public final void resetLeft()
    {
        maxY = 6;
        minY = 2;
        minX = 3;
        maxX = 5;
        rangeMin = 28;
        rangeMax = 38;
        animator.setAction(10 + MathUtil.random(7));
        animator.setPosition(pickRandomX2(), pickRandomY2());
        velocityY = pickRandomDistance();
        positionY = -pickRandomY();
        if(animator.x > 160)
            offsetX = -pickRandomX();
        else
            offsetX = pickRandomX();
    }

    public final void pickRandomFrame()
    {
        minX = 3;
        maxX = 5;
        maxY = 6;
        minY = 2;
        rangeMin = 28;
        rangeMax = 38;
        animator.setAction(20);
        animator.setPosition(pickRandomX2(), pickRandomY2());
        velocityY = pickRandomDistance();
        positionY = -pickRandomY();
        if(animator.x > 160)
            offsetX = -pickRandomX();
        else
            offsetX = pickRandomX();
    }

    public final void resetVertical()
    {
        minX = 4;
        maxX = 6;
        maxY = 17;
        minY = 5;
        animator.setAction(10 + MathUtil.random(7));
        int x[] = {
            -1, 321
        };
        int index = MathUtil.random(2);
        animator.setPosition(x[index], 60 + MathUtil.random(60));
        stepY = pickRandomDistance();
        baseY = 0;
        if(animator.x > 320)
            baseX = -pickRandomX();
        else
        if(animator.x < 0)
            baseX = pickRandomX();
    }
}
