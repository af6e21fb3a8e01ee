/*
 * Two-dimensional vector whose getAngle gives the bearing in degrees of the point (x, y) from the
 * origin, measured from the positive y axis toward positive x.
 */
package com.zalvania.mapsdk;

/*
二维向量
*/
public class IPRTRouteVector2 {
    double x;
    double y;//(x,y)
    private static final double PI = 3.1415926;
    public IPRTRouteVector2(double dx, double dy)
    {
        x = dx;
        y = dy;
    }

    /*
    * 计算角度
    * x y坐标到原点，与y轴正方向的角度
    *
    * */
    public double getAngle()
    {
        double angle;
        if(y == 0 && x >= 0)
        {
            angle = 90;
        }
        else if(y == 0 && x < 0)
        {
            angle = -90;
        }
        else {
            // Because atan(x / y) is measured from the y axis, the result is clockwise from +y.
            // For y < 0 it is moved by 180 to reach the correct half-plane: (1, -1) gives -45 +
            // 180 = 135, and (-1, -1) gives 45 - 180 = -135. When y == 0, the fixed 90 or -90
            // avoids dividing by zero.
            double atan = Math.atan(x / y);
            angle = atan * 180.0 / PI;
            if(y < 0)
            {
                if(x > 0)
                {
                    angle += 180;
                }
                else {
                    angle -= 180;
                }
            }
        }
        return angle;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
