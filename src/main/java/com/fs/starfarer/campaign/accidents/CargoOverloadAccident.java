/*
 * Turns cargo held beyond capacity into an accident whose losses grow with how far capacity is
 * exceeded. Severity comes from the ratio of cargo used to capacity, and assess then applies the
 * matching mix of cargo, crew, fuel and ship losses through the shared helpers. Descriptions
 * combine a random opening with a severity-specific ending.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class CargoOverloadAccident extends AccidentEffects {
   public CargoOverloadAccident(FleetData fleetData, CargoData cargoData, Random random) {
      super(cargoData, fleetData, random);
   }
   public Accident assess(AccidentRisk.AccidentContext accidentContext) {
      AccidentRisk.Severity severity = this.getSeverity(accidentContext);
      if (severity == AccidentRisk.Severity.NONE) return null;
      float n = cargo.getSpaceUsed();
      float n2 = cargo.getMaxCapacity();
      // The overload is measured against the raw capacity, not the floored value used for
      // severity.
      float n3 = n - n2;
      Accident accidents = new Accident(severity, this.buildDescription(severity), this.getCause(accidentContext), this.getRemedy(accidentContext));
      if (severity == AccidentRisk.Severity.MINOR) {
         this.applyRandomLosses(accidents, false, true, true, 0.25f, 0.5f);
         // At least 25% of the overload is dropped, but small overloads go entirely: an overload
         // of 100 loses 25, while an overload of 6 loses all 6.
         this.loseExcessCargo(accidents, Math.max((float)(n3 * 0.25f), (float)Math.min((float)n3, (float)10.0f)));
      } else if (severity == AccidentRisk.Severity.MAJOR) {
         // Crew loss is 0.5% to 1% of total crew, never below one person.
         this.loseCrewAndMarines(accidents, (int)Math.max((float)1.0f, (float)(cargo.getTotalCrew() * (0.005f + 0.005f * this.random.nextFloat()))));
         this.loseExcessCargo(accidents, Math.max((float)(n3 * 0.4f), (float)Math.min((float)n3, (float)10.0f)));
         this.applyRandomLosses(accidents, false, true, true, 0.25f, 0.5f);
      } else {
         // CRITICAL already means the overload exceeds capacity; destruction needs an overload
         // above twice capacity, that is, more than three times capacity in use.
         if (n3 > n2 * 2.0f) {
            this.destroyShip(accidents, 99999, true, true, true);
         } else {
            this.damageShip(accidents, true, true, true);
         }
         float n4 = Math.max((float)(n3 * 0.5f), (float)Math.min((float)n3, (float)10.0f));
         if (n4 > 1.0f) {
            this.loseExcessCargo(accidents, (float)n4);
         }
         this.applyRandomLosses(accidents, false, true, true, 0.25f, 0.5f);
      }
      return accidents;
   }
   private String buildDescription(AccidentRisk.Severity severity) {
      String[] arrstring = new String[]{"一个临时的货物箱", "一个简易的集装箱", "一个临时的集装箱"};
      String[] arrstring2 = null;
      if (severity == AccidentRisk.Severity.MINOR) {
         arrstring2 = new String[]{"磁力联轴器出现故障, 导致出现高速碰撞", " 压力下降, 由于高速碰撞导致", " 需要紧急维修, 导致"};
      } else if (severity == AccidentRisk.Severity.MAJOR) {
         arrstring2 = new String[]{"磁力联轴器出现故障, 导致出现高速碰撞", " 压力下降, 散射高速弹片导致"};
      } else if (severity == AccidentRisk.Severity.CRITICAL) {
         arrstring2 = new String[]{" 灾难性气压下降, 由于散射的高速碎片撞击你的舰队"};
      } else {
         arrstring2 = new String[]{" 遭遇未知问题"};
      }
      // Each part is chosen uniformly; the index stays within bounds because nextFloat is below 1.
      String string = arrstring[(int)((float)(arrstring.length) * random.nextFloat())];
      String string2 = arrstring2[(int)((float)(arrstring2.length) * random.nextFloat())];
      return string + string2;
   }
   public AccidentRisk.Severity getSeverity(AccidentRisk.AccidentContext accidentContext) {
      float n = cargo.getSpaceUsed();
      float n2 = cargo.getMaxCapacity();
      // Capacity is floored at 10 so tiny or empty holds are not rated against zero; 12 units in a
      // zero-capacity fleet rates as 1.2, which is MINOR.
      if (n2 < 10.0f) {
         n2 = 10.0f;
      }
      return getRiskLevel(n, n2);
   }
   public String getName() {
      return "临时货舱";
   }
   public String getCause(AccidentRisk.AccidentContext accidentContext) {
      return "货物超载";
   }
   public String getRemedy(AccidentRisk.AccidentContext accidentContext) {
      return "处理多余货物, 或用更多的船只来增加你的舰队的货运能力";
   }
}
