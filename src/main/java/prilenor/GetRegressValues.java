/*
 * Computes a leave-one-out median of forecast volumes. For each year i, the other nyrs-1 forecasts
 * are copied into a scratch array, sorted, and their median is stored in median[i]. The caller
 * supplies median, sized at least nyrs.
 */
package prilenor;

import java.util.Arrays;

public class GetRegressValues {
public void regr_values(int nyrs, double [] fcst_vol, double[] obs_vol, int[] fcstyrs, double[] median){

	// Reused for every year. Each outer pass overwrites all nyrs-1 slots before sorting.
	double[] fcst_temp=new double[nyrs-1];
	double[] obs_temp = new double[nyrs-1];
	System.out.println("FcstArray: "+Arrays.toString(fcst_vol));
	
	// leave-one-out median: for each year, the median of all other years' forecasts
	for(int i=0; i<nyrs;i++){
		int k=0;
		for(int j=0; j<nyrs;j++){
			if(j!=i){ 
				fcst_temp[k]=fcst_vol[j];
				k++;
			}
		
		}
		Arrays.sort(fcst_temp);
		
		System.out.println("MedianSort: "+ Arrays.toString(fcst_temp));
		median[i]= median(fcst_temp);
		System.out.println("MedianV: "+ median[i]);
	}
	
}
public static double median(double[] m) {
    int middle = m.length/2;
    if (m.length%2 == 1) {
        return m[middle];
    } else {
        // Even length gives the mean of the two middle values, so sorted {1,2,4,9} gives (2+4)/2 =
        // 3.0. Callers must sort first.
        return (m[middle-1] + m[middle]) / 2.0;
    }
}
}
