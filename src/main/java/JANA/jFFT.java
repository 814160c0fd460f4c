/*
 * Converts between a block of real samples and its half spectrum with an in-place split-radix real
 * FFT. tomyFFT copies n samples and runs FFTCore. It then reads real parts from the front of the
 * array and imaginary parts mirrored from the end, dividing each by n. tomyFFTinvers packs a
 * spectrum into that same mirrored layout and runs invFFTCore, which undoes FFTCore stage by stage
 * in reverse order. The class has no fields, so calls share no state, and both public methods
 * print failures instead of throwing them.
 */
package JANA;

public class jFFT {


    public jFFT() {
    }


    public Complex[] tomyFFT(double[] data, int n, int fill) {

        // Working on a copy leaves the caller's array untouched, because FFTCore overwrites its
        // argument in place.
        double[] datacopy = new double[n];
        try {
            for (int i = 0; i < n; i++)	datacopy[i] = data[i];
            FFTCore(datacopy, n);
        } catch (Exception e) {
            // A failure here is only printed, and execution goes on to the unpacking step with
            // whatever the copy holds.
            System.out.println("jFFT " + e);
        }


        Complex[] cpl = null;
        try {
            // Only n/2 bins are produced: bin 0 up to one below the Nyquist bin, whose value at
            // datacopy[n/2] is not carried over. Dividing by n makes bin 0 the mean; for example,
            // eight samples of 1.0 sum to 8 and give cpl[0] = (1, 0). With n below 2 the array is
            // empty, the write to cpl[0] throws, and null is returned.
            cpl = new Complex[n / 2];
            cpl[0] = new Complex(datacopy[0] / n, 0);
            // real parts from the front, imaginary parts mirrored from the end
            for (int i = 1; i < n / 2; i++)
                cpl[i] = new Complex(datacopy[i] / n, datacopy[n - i] / n);
        }
        catch (Exception e) {
            System.out.println("jFFT data management " + e);
            return null;
        }
        return cpl;
    }

    public double[] tomyFFTinvers(Complex[] in, int n) { // n is fft point number

        double[] data = null;
        try {
            // jj bounds the bins read from in, and jjj walks down from the last slot so
            // in[ii].getIm() lands at data[n - ii], the layout FFTCore produces. For n = 8, the
            // imaginary parts of bins 1..3 go to indices 7, 6 and 5.
            int jj = n / 2;
            int jjj = n - 1;
            data = new double[n];
            // The imaginary part of bin 0 is ignored and data[n/2] stays 0. in needs at least n/2
            // entries, otherwise the loop throws and null is returned.
            data[0] = in[0].getRe();
            for (int ii = 1; ii < jj; ii++) {
                data[ii] = in[ii].getRe();
                data[jjj] = in[ii].getIm();
                jjj--;
            }
            // No 1/n factor is applied here; tomyFFT has already divided by n.
            invFFTCore(data, n);
        } catch (Exception e) {
            System.out.println("jFFT Invers data management " + e);
            return null;
        }
        return data;
    }


    /**
     * In-place real-valued FFT. Afterwards x holds the real parts at the front
     * and the imaginary parts mirrored from the end.
     */
    private void FFTCore(double[] x, int n)
    {

        double wr, wi, xt0, xt1, yt0, yt1, sin, cos, sin3, cos3, theta, step, tmp; //temps
        int n1, n2, n4, n8, i, i0, i1, i2, i3, i4, i5, i6, i7, i8, j, k, id, next; //temps

        double SQRT2 = Math.sqrt(2);

        // bit-reversal permutation
        n1 = n - 1;
        // j holds the bit-reversed counterpart of i, and swapping only when i < j exchanges each
        // pair once. The inner loop adds one to j in reversed bit order: it clears set bits from
        // the top down, then sets the first clear one, which needs n to be a power of two.
        n2 = n / 2;
        j = 0;
        for (i = 0; i < n1; i++) {
            if (i < j) {
                xt0 = x[j];
                x[j] = x[i];
                x[i] = xt0;
            }
            k = n2;
            while (k <= j) {
                j -= k;
                k >>= 1;
            }
            j += k;
        }

        // length-2 butterflies
        i = 0;
        // The start and stride pattern follows the split-radix layout. For n = 8, the first pass
        // (id 4) handles pairs at 0 and 4, and the second restarts at next - 2 = 6 with id 16 and
        // handles pair 6. i then becomes 30 and the loop ends. The pair at 2 is handled by the
        // first L-shaped stage, where n4 is 1.
        id = 4;
        while (i < n1) {
            for (; i < n1; i += id) {
                i0 = i + 1;
                xt0 = x[i];
                x[i] = xt0 + x[i0];
                x[i0] = xt0 - x[i0];
            }
            next = id << 1;
            i = next - 2;
            id = next << 1;
        }

        // L-shaped butterflies, one stage per pass
        n2 = 2;
        // Runs one stage per doubling of n2 = 4, 8, ..., n, for example two passes (n2 = 4, then
        // 8) when n = 8. Each stage works on blocks of n2 split into quarters of n4 = n2/4.
        for (k = n; k > 2; k >>= 1) {
            n2 <<= 1;
            n4 = n2 >> 2;
            n8 = n2 >> 3;
            step = 2 * Math.PI / n2;
            i = 0;
            id = n2 << 1;
            // First come the twiddle-free butterflies at offset 0 of each quarter. When n4 > 1,
            // there is also one at offset n8, where the 45-degree twiddle reduces to the 1/sqrt2
            // factor. The block walk restarts at next - n2 with a doubled stride, like the
            // length-2 pass.
            while (i < n) {
                for (; i < n; i += id) {
                    i1 = i + n4;
                    i2 = i1 + n4;
                    i3 = i2 + n4;
                    xt0 = x[i3] + x[i2];
                    x[i3] -= x[i2];
                    x[i2] = x[i] - xt0;
                    x[i] += xt0;
                    if (n4 != 1) {
                        i4 = i + n8;
                        i5 = i1 + n8;
                        i6 = i2 + n8;
                        i7 = i3 + n8;
                        xt0 = (x[i6] + x[i7]) / SQRT2;
                        xt1 = (x[i6] - x[i7]) / SQRT2;
                        x[i7] = x[i5] - xt0;
                        x[i6] = -x[i5] - xt0;
                        x[i5] = x[i4] - xt1;
                        x[i4] += xt1;
                    }
                }
                next = id << 1;
                i = next - n2;
                id = next << 1;
            }

            theta = step;
            // Offsets j = 2..n8 use twiddle angles (j-1)*step and 3(j-1)*step. cos and sin are
            // taken before theta advances, so j = 2 uses step itself. Each butterfly pairs index i
            // + j - 1 with its mirror i + n4 - j + 1.
            for (j = 2; j <= n8; j++) {
                cos = Math.cos(theta);
                cos3 = Math.cos(3.0 * theta);
                sin = Math.sin(theta);
                sin3 = Math.sin(3.0 * theta);
                theta = j * step;
                i = 0;
                id = n2 << 1;
                while (i < n) {
                    for (; i < n; i += id) {
                        i1 = i + j - 1;
                        i2 = i1 + n4;
                        i3 = i2 + n4;
                        i4 = i3 + n4;
                        i5 = i + n4 - j + 1;
                        i6 = i5 + n4;
                        i7 = i6 + n4;
                        i8 = i7 + n4;
                        wr = x[i3] * cos + x[i7] * sin;
                        wi = x[i7] * cos - x[i3] * sin;
                        xt0 = x[i4] * cos3 + x[i8] * sin3;
                        xt1 = x[i8] * cos3 - x[i4] * sin3;
                        yt0 = wr + xt0;
                        yt1 = wi + xt1;
                        wr -= xt0;
                        wi -= xt1;
                        // The writes are ordered so each element is read before it is overwritten;
                        // for example, x[i6] is read here before its new value is stored below.
                        tmp = x[i6] + yt1;
                        x[i3] = yt1 - x[i6];
                        x[i8] = tmp;
                        tmp = x[i2] - wr;
                        x[i7] = -x[i2] - wr;
                        x[i4] = tmp;
                        tmp = x[i1] + yt0;
                        x[i6] = x[i1] - yt0;
                        x[i1] = tmp;
                        tmp = x[i5] + wi;
                        x[i5] -= wi;
                        x[i2] = tmp;
                    }
                    next = id << 1;
                    i = next - n2;
                    id = next << 1;
                }
            }
        }

    }


    /**
     * In-place inverse of FFTCore, running its stages in reverse order.
     */
    private void invFFTCore(double[] x, int n)
    {
        double wr, wi, xt0, xt1, yt0, yt1, sin, cos, sin3, cos3, theta, step; //temps
        int n1, n2, n4, n8, i, i0, i1, i2, i3, i4, i5, i6, i7, i8, j, k, id, next; //temps

        double SQRT2 = Math.sqrt(2);

        // L-shaped butterflies, largest stage first
        n1 = n - 1;
        // n2 starts at 2n and is halved at the top of each pass, so stages run n2 = n, ..., 4, the
        // reverse of FFTCore. id takes the value before halving, which equals the forward stride
        // 2*n2. For n = 8, the passes are n2 = 8 (n4 = 2, n8 = 1) and n2 = 4 (n4 = 1, n8 = 0).
        n2 = n << 1;
        for (k = n; k > 2; k >>= 1) {
            id = n2;
            n2 >>= 1;
            n4 = n2 >> 2;
            n8 = n2 >> 3;
            step = 2 * Math.PI / n2;
            i = 0;
            while (i < n1) {
                for (; i < n; i += id) {
                    i1 = i + n4;
                    i2 = i1 + n4;
                    i3 = i2 + n4;
                    xt0 = x[i] - x[i2];
                    x[i] += x[i2];
                    x[i1] *= 2;
                    x[i2] = xt0 - 2 * x[i3];
                    x[i3] = xt0 + 2 * x[i3];

                    if (n4 != 1) {
                        i4 = i + n8;
                        i5 = i1 + n8;
                        i6 = i2 + n8;
                        i7 = i3 + n8;
                        xt0 = (x[i5] - x[i4]) / SQRT2;
                        xt1 = (x[i7] + x[i6]) / SQRT2;
                        x[i4] += x[i5];
                        x[i5] = x[i7] - x[i6];
                        x[i6] = 2 * (-xt1 - xt0);
                        x[i7] = 2 * (xt0 - xt1);
                    }
                }
                next = id << 1;
                i = next - n2;
                id = next << 1;
            }

            theta = step;
            for (j = 2; j <= n8; j++) {
                cos = Math.cos(theta);
                sin = Math.sin(theta);
                cos3 = Math.cos(3.0 * theta);
                sin3 = Math.sin(3.0 * theta);
                theta = j * step;
                i = 0;
                id = n2 << 1;
                while (i < n1) {
                    for (; i < n; i += id) {
                        i1 = i + j - 1;
                        i2 = i1 + n4;
                        i3 = i2 + n4;
                        i4 = i3 + n4;
                        i5 = i + n4 - j + 1;
                        i6 = i5 + n4;
                        i7 = i6 + n4;
                        i8 = i7 + n4;
                        // Sums and differences are formed first and the twiddle rotation is
                        // applied last, the reverse of the forward butterfly's order.
                        xt0 = x[i1] - x[i6];
                        x[i1] += x[i6];
                        xt1 = x[i5] - x[i2];
                        x[i5] += x[i2];
                        yt0 = x[i8] + x[i3];
                        x[i6] = x[i8] - x[i3];
                        yt1 = x[i4] + x[i7];
                        x[i2] = x[i4] - x[i7];
                        wr = xt0 - yt1;
                        xt0 += yt1;
                        wi = xt1 - yt0;
                        xt1 += yt0;
                        x[i3] = wr * cos + wi * sin;
                        x[i7] = -wi * cos + wr * sin;
                        x[i4] = xt0 * cos3 - xt1 * sin3;
                        x[i8] = xt1 * cos3 + xt0 * sin3;
                    }
                    next = id << 1;
                    i = next - n2;
                    id = next << 1;
                }
            }
        }

        // length-2 butterflies
        i = 0;
        id = 4;
        while (i < n1) {
            for (; i < n1; i += id) {
                i0 = i + 1;
                xt0 = x[i];
                x[i] = xt0 + x[i0];
                x[i0] = xt0 - x[i0];
            }
            next = id << 1;
            i = next - 2;
            id = next << 1;
        }

        // bit-reversal permutation
        j = 0;
        n2 = n / 2;
        for (i = 0; i < n1; i++) {
            if (i < j) {
                xt0 = x[j];
                x[j] = x[i];
                x[i] = xt0;
            }
            k = n2;
            while (k <= j) {
                j -= k;
                k >>= 1;
            }
            j += k;
        }
    }

}
